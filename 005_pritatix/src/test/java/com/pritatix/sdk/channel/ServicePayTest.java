/*
 * Exercises the game's pay call for a logged-in user. Each test logs in as "payer" through the
 * login dialogs. It then calls pay, builds the PayActivity that call started, picks a pay type and
 * presses pay. It reads both the order the local PritatixServer recorded and the result JSON the
 * game's payCallBack receives once the result dialog is closed. Billing results are set per test
 * through PayTask and UPPayAssistEx.
 */
package com.pritatix.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.callback.IPritaTixInitCallback;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.screens.ScreenTestBase;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.server.PritatixServer;
import com.sun.net.httpserver.HttpServer;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The game's pay through the default service for a logged-in user, against the Pritatix stand-in
 * on 18088 and the billing stand-ins. Surefire runs classes in name order: this one comes after
 * PritatixServiceTest, whose first test must be the process's first init.
 */
public class ServicePayTest extends ScreenTestBase {
    /**
     * Static, so one server runs from before the first test to after the last.
     */
    private static HttpServer server;
    private final List<String> logins = new ArrayList<>();
    private final List<String> pays = new ArrayList<>();
    /**
     * Only login and pay results are recorded; logout and quit answers are ignored.
     */
    private final IPritaTixCallback game = new IPritaTixCallback() {
        public void loginCallBack(String result) {
            logins.add(result);
        }

        public void payCallBack(String result) {
            pays.add(result);
        }

        public void loginOutCallBack(String result) {
        }

        public void quitCallBack(String result) {
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = PritatixServer.start(18088);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Before
    public void logIn() throws Exception {
        ToastUtils.init(activity.getApplication());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SharedPreferencesUtil.put(activity, SdkConstant.POLICY_EXIST_KEY, true);
        // The init result is not needed, because setup waits on the game's login callback instead.
        PritatixSDK.initSDK(activity, game, (IPritaTixInitCallback) done -> {
        });
        PritatixServer.addAccount("payer", "Secret123").idCard = "110101199003071233";
        passwordLogin();
        await(() -> !logins.isEmpty());
    }

    /** Two orders, one per pay type, each made at the stand-in; unpaid, both answer cancelled. */
    @Test
    public void defaultAnswerIsCancel() throws Exception {
        PayActivity pay = openPay(order("g-1", "600"));
        // The screen shows money divided by 100: 600 shows as 6, and the pay-login price 1800
        // shows as 18.
        assertEquals("6", text(pay, "tv_amount"));
        assertEquals("S1", text(pay, "tv_zone"));
        ListView types = view(pay.getWindow().getDecorView(), "lv_type", ListView.class);
        // Exactly two pay types in this order, row 0 Alipay and row 1 UnionPay; choose picks by
        // that row index.
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("支付宝", view(types.getAdapter().getView(0, null, types), "tv_desc", TextView.class).getText().toString());
        assertEquals("银联", view(types.getAdapter().getView(1, null, types), "tv_desc", TextView.class).getText().toString());
        Map<String, String> alipay = choose(pay, 0);
        // The server order records chargeChannel 2 for row 0 and 1 for row 1, and the same value
        // comes back as payChannel on success.
        assertEquals("2", alipay.get("chargeChannel"));
        assertEquals("g-1", alipay.get("gameOrderNo"));
        // Nothing was set on PayTask, so the result is a cancel with status 0 and the cancel
        // message resource.
        JSONObject result = closeResult(1);
        assertEquals("0", result.getString("status"));
        assertEquals(string("lt_pay_cancel_msg"), result.getString("resultMsg"));

        Map<String, String> union = choose(openPay(order("g-2", "1200")), 1);
        assertEquals("1", union.get("chargeChannel"));
        assertEquals("1200", union.get("money"));
        // Each choose creates a separate server order with its own pritatixNo.
        assertNotEquals(alipay.get("pritatixNo"), union.get("pritatixNo"));
        result = closeResult(2);
        assertEquals("0", result.getString("status"));
        assertEquals(string("lt_pay_cancel_msg"), result.getString("resultMsg"));
    }

    /** A success that a test sets in each billing stand-in answers the order's number and money. */
    @Test
    public void billingSuccessAnswersOrderAndMoney() throws Exception {
        PayTask.setNextResult("9000");
        Map<String, String> alipay = choose(openPay(order("g-3", "600")), 0);
        JSONObject result = closeResult(1);
        assertEquals("1", result.getString("status"));
        // On success the game gets the server's order number and the money as sent, not the
        // divided amount shown on screen.
        assertEquals(alipay.get("pritatixNo"), result.getString("pritatixNo"));
        assertEquals("600", result.getString("money"));
        assertEquals("2", result.getString("payChannel"));

        UPPayAssistEx.setNextResult("success");
        Map<String, String> union = choose(openPay(order("g-4", "1200")), 1);
        result = closeResult(2);
        assertEquals("1", result.getString("status"));
        assertEquals(union.get("pritatixNo"), result.getString("pritatixNo"));
        assertEquals("1200", result.getString("money"));
        assertEquals("1", result.getString("payChannel"));
        // A billing success on the client leaves the server order unpaid.
        assertEquals("unpaid", PritatixServer.orders().get(union.get("pritatixNo")).get("status"));
    }

    @Test
    public void payWithoutMoneyIsRefused() throws Exception {
        // With no money in the order, the SDK answers the game with the order-info-missing message
        // and starts no PayActivity.
        PritatixSDK.getInstance().pay("{\"orderId\":\"g-5\",\"zoneId\":\"S1\"}", game);
        await(() -> !pays.isEmpty());
        JSONObject result = new JSONObject(pays.get(0));
        assertEquals("0", result.getString("status"));
        assertEquals(string("lt_order_info_null_msg"), result.getString("resultMsg"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backKeyAnswersCancel() throws Exception {
        PayActivity pay = openPay(order("g-6", "600"));
        // Back on PayActivity answers cancel before any pay type is chosen.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> !pays.isEmpty());
        JSONObject result = new JSONObject(pays.get(0));
        assertEquals("0", result.getString("status"));
        assertEquals(string("lt_pay_cancel_msg"), result.getString("resultMsg"));
    }

    /**
     * A game sold at login: the server asks for pay-login, the login panel closes and the player pays
     * the price in PayActivity through a pay-login order; unpaid, the login ends with 10019.
     */
    @Test
    public void payLoginWhenServerAsks() throws Exception {
        // Logged out first, so passwordLogin runs the login again, this time with the server
        // asking for pay-login at 1800.
        PritatixSDK.getInstance().logout(game);
        PritatixServer.setPayLogin("1800");
        try {
            passwordLogin();
            await(() -> screen("alertdialog_message") != null);
            // The pay-login prompt replaces the login panel, so its login button is gone.
            assertNull(screen("btn_login"));
            click(view("btn_positive", Button.class));
            // The positive button starts PayActivity, which is built here from the intent that was
            // started.
            PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            assertEquals("18", text(pay, "tv_amount"));
            Map<String, String> order = choose(pay, 0);
            assertEquals("true", order.get("payLogin"));
            assertEquals("payer", order.get("username"));
            await(() -> screen("pay_result_txt") != null);
            view(screen("pay_result_txt"), "iv_close", ImageView.class).performClick();
            // Closing the unpaid result ends the login rather than a pay: a second login result
            // with status 10019 arrives, and payCallBack is never called.
            await(() -> logins.size() == 2);
            JSONObject login = new JSONObject(logins.get(1));
            assertEquals("10019", login.getString("status"));
            assertEquals(string("lt_pay_login_fail"), login.getString("memo"));
            assertTrue(pays.isEmpty());
        } finally {
            // Reset in finally so the other tests in this class log in without the pay-login step.
            PritatixServer.setPayLogin(null);
        }
    }

    private void passwordLogin() {
        PritatixSDK.getInstance().login(game);
        click(view("account_login", Button.class));
        view(view("item_username", View.class), "et_content", EditText.class).setText("payer");
        view(view("item_password", View.class), "et_content", EditText.class).setText("Secret123");
        click(view("btn_login", View.class));
    }

    private String order(String orderId, String money) {
        // userId is the server's sid for "payer", the same value the login handed to the game.
        return "{\"orderId\":\"" + orderId + "\",\"money\":\"" + money + "\",\"zoneId\":\"S1\",\"roleId\":\"7\","
                + "\"userId\":\"" + PritatixServer.account("payer").sid + "\",\"productName\":\"钻石\"}";
    }

    /** The game's pay call opens PayActivity from the game's activity. */
    private PayActivity openPay(String json) {
        PritatixSDK.getInstance().pay(json, game);
        // pay starts PayActivity with an intent from the game's activity; Robolectric does not
        // launch it, so it is built from that intent and set up here.
        return Robolectric.buildActivity(PayActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** Picks the row and pays; returns the order that the stand-in then holds. */
    private Map<String, String> choose(PayActivity pay, int row) throws Exception {
        // Keys are snapshotted before paying, so the single new key afterwards identifies the
        // order this pay created.
        Set<String> before = new HashSet<>(PritatixServer.orders().keySet());
        ListView types = view(pay.getWindow().getDecorView(), "lv_type", ListView.class);
        // Selects the row as a click would, after which btn_pay sends the order to the server.
        types.performItemClick(types.getAdapter().getView(row, null, types), row, row);
        view(pay.getWindow().getDecorView(), "btn_pay", Button.class).performClick();
        // Waits until the server holds more orders than before, then returns the first one whose
        // key was not in the snapshot.
        await(() -> PritatixServer.orders().size() > before.size());
        return PritatixServer.orders().entrySet().stream().filter(order -> !before.contains(order.getKey()))
                .findFirst().get().getValue();
    }

    /** Closes the result dialog, which hands the result to the game. */
    private JSONObject closeResult(int count) throws Exception {
        await(() -> screen("pay_result_txt") != null);
        // Only closing the result dialog delivers the result; count is how many pay results the
        // game should hold by then, and the newest is returned.
        view(screen("pay_result_txt"), "iv_close", ImageView.class).performClick();
        await(() -> pays.size() == count);
        return new JSONObject(pays.get(count - 1));
    }

    private String text(PayActivity pay, String name) {
        // Reads from the PayActivity window rather than the game's activity.
        return view(pay.getWindow().getDecorView(), name, TextView.class).getText().toString();
    }

    /** Taps as a user would, past BaseUtil.isFastClick's 500 ms guard. */
    private void click(View view) {
        // The guard is called once, then the clock moves a second on before the real click, so the
        // SDK does not treat it as a double tap.
        BaseUtil.isFastClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }
}
