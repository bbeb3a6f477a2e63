/*
 * Opens single SDK dialogs directly, with no server, and checks which rows each one shows or
 * hides. Each test opens one dialog through its presenter, a dialog singleton or the DialogStack.
 * shell then checks the common scaled dialog frame, its title and its submit text, and returns the
 * root view so the test can check the rows specific to that screen.
 */
package com.pritatix.sdk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.PhoneCodeLoginPresenter;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.channel.pritatix.view.GuestBindIdCardDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.PropertiesUtil;

import org.junit.Test;

public class CommonScaleScreensTest extends ScreenTestBase {

    /** SMS-code login: the phone is known, so only the code row (counting down) and the agreement show. */
    @Test
    public void phoneAndCode() {
        // Passing a phone number to the presenter skips the phone row and opens directly on the
        // code step.
        new PhoneCodeLoginPresenter(activity, "13812345678").show();

        View screen = shell("手机短信验证", string("lt_next_step"));
        assertEquals(View.GONE, view(screen, "phone_and_code_ry", View.class).getVisibility());
        View code = shown(screen, "item_code", View.class);
        view(code, "et_content", EditText.class);
        // Disabled because the code countdown is already running when the dialog opens.
        assertFalse(view(code, "code_btn", Button.class).isEnabled());
        View agreement = shown(screen, "item_agreement", View.class);
        view(agreement, "agreement_btn", ImageView.class);
        view(agreement, "protocol_text", TextView.class);
        view(agreement, "privacy_policy_text", TextView.class);
    }

    /** A guest's real-name binding: the code button counting down is grey, the colour and not its id. */
    @Test
    public void guestBindCodeCountdown() {
        GuestBindIdCardDialog.getInstance().showPhoneCodeDialog(activity, "张三", "110101199003071233", map -> { });
        // Looked up first so the dialog is showing before the countdown is started on it.
        view("item_code", View.class);
        GuestBindIdCardDialog.getInstance().setCodeBtnCountDown(activity);

        Button code = view(view("item_code", View.class), "code_btn", Button.class);
        assertFalse(code.isEnabled());
        // The grey colour is resolved by name at runtime and compared with the button's current
        // text colour.
        int gray = activity.getResources().getIdentifier("lt_common_text_gray", "color", activity.getPackageName());
        assertEquals(activity.getColor(gray), code.getCurrentTextColor());
        // Stops the countdown timer so it does not run past this test.
        GuestBindIdCardDialog.getInstance().stopTimer();
    }

    /** Setting a first password (type 3): the agreement and both password rows, no phone or code. */
    @Test
    public void setPassword() {
        // A fresh UserBean with the set-password title selects the first-password layout.
        new PasswordPresenter(activity, new UserBean(), "设置密码").show();

        View screen = shell("设置新密码", string("lt_next_step"));
        assertEquals(View.GONE, view(screen, "item_phone_num", View.class).getVisibility());
        assertEquals(View.GONE, view(screen, "item_code", View.class).getVisibility());
        shown(screen, "item_agreement", View.class);
        for (String row : new String[]{"item_password", "item_password2"}) {
            View password = view(screen, row, View.class);
            view(password, "et_content", EditText.class);
            shown(password, "iv_option", ImageView.class);
        }
    }

    /** Forgotten password, first step: the account row, the SDK version from assets and the "forgot account" tip. */
    @Test
    public void forgottenPassword() {
        // A null bean with the recovery title opens at the account step.
        new PasswordPresenter(activity, null, "找回密码").show();

        View screen = shell("找回密码", string("lt_next_step"));
        view(view(screen, "item_username", View.class), "et_content", EditText.class);
        // The expected version is read from the SDK properties the same way the dialog reads it.
        assertEquals(PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME),
                shown(screen, "lt_tv_dialog_version", TextView.class).getText().toString());
        shown(screen, "lt_common_bottom_view", LinearLayout.class);
        shown(screen, "dialog_bottom_tip_img", ImageView.class);
        shown(screen, "dialog_bottom_tip_yellow_txt", TextView.class);
    }

    /** Help centre as the guest centre opens it: customer service shown, the privacy entry hidden. */
    @Test
    public void helpCentre() {
        // The two flags open the help centre the way the guest centre does; the dialog is pushed
        // on the shared DialogStack for this activity.
        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createHelpCenterDialog(activity, true, false), activity);

        // A null submit, because the help centre has no submit button and its button bar must be
        // hidden.
        View screen = shell("帮助中心", null);
        shown(screen, "call_helper", LinearLayout.class);
        shown(screen, "user_agreement", LinearLayout.class);
        assertEquals(View.GONE, view(screen, "privacy_policy", LinearLayout.class).getVisibility());
    }

    /** The CommonScaleDialog shell with its title, and its submit button (hidden when submit is null). */
    private View shell(String title, String submit) {
        // The content layout is found first, and its root view is the dialog window that holds the
        // frame views.
        View screen = view("lt_view_dialog_content", LinearLayout.class).getRootView();
        shown(screen, "lt_iv_dialog_back", ImageView.class);
        view(screen, "lt_iv_dialog_close", ImageView.class);
        view(screen, "lt_iv_dialog_help", ImageView.class);
        view(screen, "lt_tv_top_tip", TextView.class);
        view(screen, "lt_common_title_ly", View.class);
        assertEquals(title, view(screen, "lt_common_title", TextView.class).getText().toString());
        view(screen, "tv_bind_account", TextView.class);
        LinearLayout buttons = view(screen, "lt_common_scale_btn_ly", LinearLayout.class);
        // Looked up even when the bar is hidden, so the button must exist in every variant.
        Button button = view(screen, "lt_common_submit", Button.class);
        if (submit == null) {
            assertEquals(View.GONE, buttons.getVisibility());
        } else {
            assertEquals(submit, button.getText().toString());
        }
        return screen;
    }
}
