/*
 * Checks the privacy screens against the app's assets: the first-run consent that
 * PritatixCommon.initSDK opens, and the privacy and licence texts of PrivacyPolicyDialog. The
 * texts load off the main thread, so each test waits until tv_html equals the asset's HTML
 * rendered to plain text by the local text helper.
 */
package com.pritatix.sdk.screens;

import static org.junit.Assert.assertEquals;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatix.sdk.PritatixCommon;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import org.json.JSONObject;
import org.junit.Test;

public class PrivacyScreensTest extends ScreenTestBase {

    /**
     * Before consent PritatixCommon opens the consent (landscape by screenOrientation=0): the tips
     * text from assets and one row per permission group the manifest asks for, named and described
     * by permissions.json, the chosen PHONE first.
     */
    @Test
    public void firstRunConsent() throws Exception {
        // Robolectric starts each test with empty preferences, so no consent is stored yet and
        // initSDK opens the consent screen.
        new PritatixCommon(null).initSDK(activity);

        TextView html = view("tv_html", TextView.class);
        String tips = text(asset("html/protocols/demo/tips/Android/common.txt"));
        // Both sides are trimmed, so whitespace around the rendered asset and around the view text
        // cannot make them differ.
        await(() -> html.getText().toString().trim().equals(tips));
        view("btn_positive", Button.class);
        view("btn_negative", Button.class);
        GridView permissions = view("rl_per", GridView.class);
        JSONObject json = new JSONObject(asset("permissions.json"));
        String[] groups = {"PHONE", "STORAGE"};
        // Exactly two rows are expected, PHONE then STORAGE, in that order.
        assertEquals(groups.length, permissions.getAdapter().getCount());
        for (int i = 0; i < groups.length; i++) {
            View row = permissions.getAdapter().getView(i, null, permissions);
            view(row, "rl_layout", RelativeLayout.class);
            view(row, "iv_per", ImageView.class);
            JSONObject group = json.getJSONObject(groups[i]);
            assertEquals(group.getString("name"), view(row, "tv_per_name", TextView.class).getText().toString());
            // permissions.json keys each group by its name and holds the description under
            // descript; each row's texts must match those fields exactly.
            assertEquals(group.getString("descript"), view(row, "tv_per_desc", TextView.class).getText().toString());
        }
    }

    /** The privacy (type 1) and licence (type 3) texts as the help centre opens them, from assets offline. */
    @Test
    public void privacyAndLicenceText() throws Exception {
        // The array is indexed by dialog type: 1 is privacy and 3 is license; slots 0 and 2 are
        // never read.
        String[] folders = {null, "privacy", null, "license"};
        for (int type : new int[]{1, 3}) {
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity, false);
            dialog.show(type, null);

            View screen = view("tv_html", TextView.class).getRootView();
            shown(screen, "back_image", ImageView.class);
            // In this mode the button panel is GONE while back_image shows, although both buttons
            // still exist in the layout.
            assertEquals(View.GONE, view(screen, "button_panel", LinearLayout.class).getVisibility());
            view(screen, "btn_negative", Button.class);
            view(screen, "btn_positive", Button.class);
            TextView html = view(screen, "tv_html", TextView.class);
            String expected = text(asset("html/protocols/demo/" + folders[type] + "/common.txt"));
            await(() -> html.getText().toString().trim().equals(expected));
            // The dialog is dismissed before the next type, so only one dialog holding tv_html is
            // showing when the loop looks it up again.
            dialog.dismiss();
        }
    }

    private static String text(String html) {
        // Legacy mode turns the HTML into styled text, toString drops the styling, and trim
        // removes the outer whitespace.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
