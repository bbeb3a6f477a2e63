/*
 * Drives payment from the game's order map through PritatixPay into PayActivity, which Robolectric
 * starts from the intent that PritatixPay fired. The tests check the order summary, the pay type
 * list built from the payWays property, the empty case where no type is known, and the result
 * dialog reached after tapping pay. openPay is the single way in. desc maps each payWays alias
 * through PayChannelEnum to the text its row must show.
 */
package com.pritatix.sdk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatix.sdk.pay.IPayCallback;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.pay.constant.PayChannelEnum;
import com.pritatix.sdk.util.PropertiesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PayScreensTest extends ScreenTestBase {

    /** The order (amount in cents) and one row per pay type of the payWays property, Alipay checked and recommended. */
    @Test
    public void payActivity() {
        PayActivity pay = openPay();

        view(pay.getWindow().getDecorView(), "iv_back", ImageView.class);
        view(pay.getWindow().getDecorView(), "btn_pay", Button.class);
        assertEquals("player1", text(pay, "tv_username"));
        assertEquals("S1", text(pay, "tv_zone"));
        // The order carries 600 cents and the label shows whole units: 600 / 100 = 6.
        assertEquals("6", text(pay, "tv_amount"));
        shown(pay.getWindow().getDecorView(), "layout_zone", View.class);
        view(pay.getWindow().getDecorView(), "view_line", View.class);

        ListView types = view(pay.getWindow().getDecorView(), "lv_type", ListView.class);
        // The test properties list exactly two ways; rows follow the property's order, so the
        // first row is the one with the recommend mark.
        String[] ways = PropertiesUtil.getPropertiesValue("payWays").split(",");
        assertEquals(2, ways.length);
        assertEquals(ways.length, types.getAdapter().getCount());
        for (int i = 0; i < ways.length; i++) {
            // getView with a null convertView builds a fresh row for each position, so every row
            // is checked on its own views.
            View row = types.getAdapter().getView(i, null, types);
            view(row, "iv_icon", ImageView.class);
            view(row, "iv_check", ImageView.class);
            assertEquals(desc(ways[i]), view(row, "tv_desc", TextView.class).getText().toString());
            // Only position 0 may show iv_recommend; every later row must have it GONE.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, view(row, "iv_recommend", View.class).getVisibility());
        }
    }

    /** A payWays property that lists no known type: no rows, and the pay button does nothing. */
    @Test
    public void payWithNoKnownPayType() {
        // payWays lives in the static Properties that PropertiesUtil loaded during init, so the
        // test changes it in place through reflection.
        Properties properties = ReflectionHelpers.getStaticField(PropertiesUtil.class, "properties");
        String ways = properties.getProperty("payWays");
        // cash is expected to match no alias in PayChannelEnum, so no row is built.
        properties.setProperty("payWays", "cash");
        try {
            PayActivity pay = openPay();
            assertEquals(0, view(pay.getWindow().getDecorView(), "lv_type", ListView.class).getAdapter().getCount());
            view(pay.getWindow().getDecorView(), "btn_pay", Button.class).performClick();
            // With no type to pay with, the click must not finish PayActivity.
            assertFalse(pay.isFinishing());
        } finally {
            // The value is restored in finally so that the changed payWays never reaches later
            // tests, even after a failed assertion.
            properties.setProperty("payWays", ways);
        }
    }

    /** Paying with the checked type ends, the order never paid, on the result dialog: failure face and message. */
    @Test
    public void payResult() throws Exception {
        PayActivity pay = openPay();
        // The tap pays with the checked type; the order is never paid, so the flow is expected to
        // end on the failure face.
        view(pay.getWindow().getDecorView(), "btn_pay", Button.class).performClick();

        // The result dialog appears only after background work posts to the main looper, so await
        // polls until a showing dialog holds pay_result_txt.
        await(() -> screen("pay_result_txt") != null);
        View screen = screen("pay_result_txt");
        view(screen, "iv_close", ImageView.class);
        ImageView emoji = view(screen, "pay_result_img", ImageView.class);
        // getCreatedFromResId gives the drawable's source resource id, which is compared with
        // lt_emoji_fail looked up by name.
        assertEquals(activity.getResources().getIdentifier("lt_emoji_fail", "drawable", activity.getPackageName()),
                shadowOf(emoji.getDrawable()).getCreatedFromResId());
        assertFalse(view(screen, "pay_result_txt", TextView.class).getText().toString().isEmpty());
    }

    /** The game's order as PritatixSdkUser hands it to PritatixPay, which starts PayActivity. */
    private PayActivity openPay() {
        Map<String, Object> order = new HashMap<>();
        order.put("game", PropertiesUtil.getPropertiesValue("game"));
        order.put("channelNo", PropertiesUtil.getPropertiesValue("channelType"));
        order.put("username", "player1");
        // money and amount are both given in cents.
        order.put("money", 600);
        order.put("amount", 600);
        order.put("gameArea", "S1");
        order.put("showGameArea", "1");
        order.put("gameOrderNo", "g-1");
        // The callbacks stay empty: the tests read the screens, not the payment result.
        PritatixPay.getInstance().pay(activity, order, new IPayCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(String message) {
            }
        });
        // pay starts PayActivity through the activity. Robolectric records the intent instead of
        // launching it, so the test takes the intent here and builds the activity with setup,
        // which runs create, start and resume.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(PayActivity.class, started).setup().get();
    }

    private String text(PayActivity pay, String name) {
        return view(pay.getWindow().getDecorView(), name, TextView.class).getText().toString();
    }

    private static String desc(String alias) {
        for (PayChannelEnum channel : PayChannelEnum.values()) {
            if (channel.getAlias().equals(alias)) {
                return channel.getDesc();
            }
        }
        // An alias that no channel has gives null, which no row text equals, so that row's
        // assertion fails.
        return null;
    }
}
