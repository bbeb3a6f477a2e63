/*
 * Each test pushes one login dialog onto the SDK's DialogStack, then walks its views by id name
 * through ScreenTestBase, so a renamed id, a changed widget type or a hidden control fails the
 * test. view only checks that an id exists with the given type, while shown also demands VISIBLE.
 * The checks on the shared shell live in panel, which returns the window's root for the inner
 * lookups.
 */
package com.pritatix.sdk.screens;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.channel.pritatix.dialog.LoginDialog;
import com.pritatix.sdk.channel.pritatix.dialog.LoginIndexDialog;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.view.VerifySmsDialog;
import com.pritatix.sdk.dialog.DialogStack;

import org.junit.Test;

public class LoginScreensTest extends ScreenTestBase {

    /** The phone-number panel in the long-panel shell; guest login shows as the local config allows it. */
    @Test
    public void loginIndex() {
        DialogStack.getInstance().push(new LoginIndexDialog(activity), activity);

        View screen = panel();
        // Rows such as item_phone_num hold inner ids (iv_icon, et_content, iv_option) that repeat
        // in other rows, so these are searched inside the row and not in the whole window.
        View phone = view(screen, "item_phone_num", View.class);
        view(phone, "iv_icon", ImageView.class);
        view(phone, "et_content", EditText.class);
        shown(phone, "iv_option", ImageView.class);
        view(screen, "lt_next_step", Button.class);
        view(screen, "account_login", Button.class);
        shown(screen, "guest_login", Button.class);
        view(screen, "login_index_bottom_text", TextView.class);
    }

    /** The account and password panel, its hints from the strings. */
    @Test
    public void accountLogin() {
        DialogStack.getInstance().push(new LoginDialog(activity), activity);

        View screen = panel();
        View username = view(screen, "item_username", View.class);
        view(username, "iv_icon", ImageView.class);
        // The hint must equal the resource text exactly, so a hint taken from any other string
        // fails here.
        assertEquals(string("lt_input_username_msg"), view(username, "et_content", EditText.class).getHint().toString());
        View password = view(screen, "item_password", View.class);
        shown(password, "iv_option", ImageView.class);
        assertEquals(string("lt_input_password_msg"), view(password, "et_content", EditText.class).getHint().toString());
        view(screen, "btn_login", View.class);
        view(screen, "tv_forget_pwd", TextView.class);
        view(screen, "login_index_bottom_text", TextView.class);
    }

    /** Upstream SMS (status 70023): the masked phone in the string's format, the code and the number to send it to. */
    @Test
    public void smsVerify() {
        // Code, mo phone and timeout go into the bean that the dialog reads; the phone number is
        // passed separately, and only its masked form is expected on screen.
        MtCodeBean code = new MtCodeBean();
        code.setCode("LT8392");
        code.setMoPhone("10690000");
        code.setTimeout(60);
        DialogStack.getInstance().push(new VerifySmsDialog(activity, code, "13812345678", false), activity);

        // This dialog has no long-panel shell, so its window is found through verify_sms_text, an
        // id held only by this screen.
        View screen = view("verify_sms_text", TextView.class).getRootView();
        view(screen, "lt_iv_dialog_back", ImageView.class);
        view(screen, "lt_tv_top_tip", TextView.class);
        // The expected mask keeps the first three and the last four of the eleven digits with four
        // asterisks between them, so 13812345678 becomes 138****5678 before it goes into the
        // string's format.
        assertEquals(String.format(string("lt_sms_login_phone_num"), "138****5678"),
                view(screen, "verify_sms_text", TextView.class).getText().toString());
        assertEquals("LT8392", view(screen, "verify_sms_content", TextView.class).getText().toString());
        assertEquals("10690000", view(screen, "verify_sms_phone", TextView.class).getText().toString());
        view(screen, "verify_sms_copy", ImageView.class);
        view(screen, "verify_sms_send", ImageView.class);
        view(screen, "btn_negative", Button.class);
        view(screen, "btn_positive", Button.class);
        shown(screen, "item_agreement", View.class);
    }

    /** The long-panel shell (lt_common_dialog_portrait on the default portrait screen). */
    private View panel() {
        // lt_view_dialog_content is the container that every long-panel screen shares; its root is
        // the whole dialog window, which is then checked for back, logo and a visible help button.
        View screen = view("lt_view_dialog_content", LinearLayout.class).getRootView();
        view(screen, "lt_iv_dialog_back", ImageView.class);
        view(screen, "lt_iv_dialog_logo", ImageView.class);
        shown(screen, "lt_iv_dialog_help", ImageView.class);
        return screen;
    }
}
