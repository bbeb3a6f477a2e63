/*
 * Opens each of the SDK's smaller dialogs through its own entry point (a cached notice, the
 * activation page, the ID card query, the loading tip, the alert builder) and checks the views and
 * texts they show. Every screen is found by an id only it holds, then searched from its window
 * root through ScreenTestBase. Callbacks are empty lambdas because only what is drawn is checked.
 */
package com.pritatix.sdk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.dialog.QueryIdCardDialog;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.view.ActivateDialog;
import com.pritatix.sdk.view.CustomAlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MiscDialogsTest extends ScreenTestBase {

    /** A notice cached for the user's noticeId shows its title and its HTML in the web view. */
    @Test
    public void notice() {
        // checkNotice reads the notice from the lt_notice_data preferences file under the user's
        // noticeId, so it is stored there before the call.
        SharedPreferencesUtil.put(activity, "lt_notice_data", "n1",
                "{\"noticeId\":\"n1\",\"title\":\"停服维护\",\"content\":\"<p>今晚维护</p>\"}");
        UserBean user = new UserBean();
        user.setNoticeId("n1");
        PritatixUserManager.getInstance().checkNotice(activity, user, result -> { });

        View screen = view("notice_title", TextView.class).getRootView();
        assertEquals("停服维护", view(screen, "notice_title", TextView.class).getText().toString());
        // Robolectric's shadow records the data last loaded into the web view, and it must be the
        // content's HTML unchanged.
        assertEquals("<p>今晚维护</p>", shadowOf(view(screen, "notice_content", WebView.class)).getLastLoadData().data);
        view(screen, "notice_more_btn", Button.class);
        view(screen, "notice_know_btn", Button.class);
    }

    @Test
    public void activate() {
        // The page is shown for an empty UserBean; only the edit box, the submit view and the
        // close view are checked.
        ActivateDialog dialog = new ActivateDialog(activity, null);
        dialog.setUserBean(new UserBean());
        dialog.showActivatePage();

        View screen = view("activate_edit", EditText.class).getRootView();
        view(screen, "common_submit", TextView.class);
        view(screen, "common_close", ImageView.class);
    }

    @Test
    public void queryIdCard() {
        // The result callback is empty: nothing is submitted, and only the name and ID card
        // inputs, submit, close and title image are checked.
        new QueryIdCardDialog(activity).showIdCardDialog(result -> { });

        View screen = view("real_name_content", EditText.class).getRootView();
        view(screen, "id_card_content", EditText.class);
        view(screen, "btn_submit", Button.class);
        view(screen, "lt_iv_dialog_close", ImageView.class);
        view(screen, "title_img", ImageView.class);
    }

    /** The loading tip of the privacy dialogs, its message from the strings; one not cancelable stays so. */
    @Test
    public void progress() {
        ProgressUtil.showTipSupportCancelable(activity, string("lt_wait_page_load_msg"), true);

        assertEquals(string("lt_wait_page_load_msg"), view("tv_message", TextView.class).getText().toString());
        // getLatestDialog is the dialog shown last, so the third argument true must leave that tip
        // cancelable.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        // The first tip is dismissed before the second is shown, and the second at the end, so at
        // most one tip is open at a time and none outlives the test.
        ProgressUtil.dismiss();
        ProgressUtil.showTipSupportCancelable(activity, string("lt_wait_page_load_msg"), false);
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        ProgressUtil.dismiss();
    }

    /** The decline confirmation of the privacy dialogs: title, message and two buttons, no single one. */
    @Test
    public void alert() {
        new CustomAlertDialog(activity)
                .setTitle(string("lt_remind_text"))
                .setMessage(string("lt_cancel_privacy_policy_msg"))
                .setNegativeButton(string("lt_privacy_policy_negative"), null)
                .setPositiveButton(string("lt_privacy_policy_positive"), null)
                .create().show();

        View screen = view("alertdialog_message", TextView.class).getRootView();
        assertEquals(string("lt_remind_text"), view(screen, "alertdialog_title_text", TextView.class).getText().toString());
        assertEquals(string("lt_cancel_privacy_policy_msg"), view(screen, "alertdialog_message", TextView.class).getText().toString());
        assertEquals(string("lt_privacy_policy_negative"), shown(screen, "btn_negative", Button.class).getText().toString());
        assertEquals(string("lt_privacy_policy_positive"), shown(screen, "btn_positive", Button.class).getText().toString());
        // btn_single exists in the layout but must be GONE once both a negative and a positive
        // button are set.
        assertEquals(View.GONE, view(screen, "btn_single", Button.class).getVisibility());
    }
}
