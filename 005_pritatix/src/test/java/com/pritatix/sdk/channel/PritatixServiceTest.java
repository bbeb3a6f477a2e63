/*
 * Drives the SDK's account flows as a game would, against a local PritatixServer on port 18088
 * kept for the whole class. Each test initialises the SDK, clicks through its dialogs by view
 * name, and waits for the game callback to record login, logout and quit results, or for a toast
 * or screen to appear. Accounts, notices, SMS codes and logs are set and read through the server's
 * static methods. Names set the run order, so consent and the first login home are set up before
 * the other tests run.
 */
package com.pritatix.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.callback.IPritaTixInitCallback;
import com.pritatix.sdk.screens.ScreenTestBase;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.server.PritatixServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The official account flow as a game drives it: PritatixSDK.initSDK, then the SDK's own dialogs
 * against the Pritatix stand-in on 18088. Name order: the first test is the process's first init.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PritatixServiceTest extends ScreenTestBase {
    /**
     * Set as the idCard of accounts whose login should reach the game, typed into the real-name
     * form, and answered as adult by realNameAuth.
     */
    private static final String ADULT_ID_CARD = "110101199003071233";
    /**
     * Static, so one server lives from before the first test to after the last.
     */
    private static HttpServer server;
    private final List<Boolean> inits = new ArrayList<>();
    private final List<String> logins = new ArrayList<>();
    private final List<String> logouts = new ArrayList<>();
    private final List<String> quits = new ArrayList<>();
    /**
     * The game's callback, passed to every SDK call; each result is a JSON string that the tests
     * parse, and pay results are ignored here.
     */
    private final IPritaTixCallback game = new IPritaTixCallback() {
        public void loginCallBack(String result) {
            logins.add(result);
        }

        public void payCallBack(String result) {
        }

        public void loginOutCallBack(String result) {
            logouts.add(result);
        }

        public void quitCallBack(String result) {
            quits.add(result);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = PritatixServer.start(18088);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            // stop(0) closes at once and frees port 18088 for ServicePayTest, which binds the same
            // port.
            server.stop(0);
        }
    }

    @Before
    public void host() {
        // Runs before every test because Robolectric gives each test a new application; the
        // phone-state permission is granted so the SDK finds it held.
        ToastUtils.init(activity.getApplication());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void a_firstRunAsksConsentBeforeInit() throws Exception {
        // No consent is stored yet, so init shows the consent dialog and holds back the init
        // callback until Agree is clicked.
        PritatixSDK.initSDK(activity, game, (IPritaTixInitCallback) inits::add);
        Button agree = view("btn_positive", Button.class);
        assertTrue(inits.isEmpty());
        click(agree);
        await(() -> inits.contains(true));
        // the log monitor reports the activation at the configured logUrl
        await(() -> PritatixServer.logs().stream().anyMatch(log -> log.startsWith("/api/mg_log!addMgActivateLog.action")));
    }

    /**
     * The next login picks the saved account from the history, its password filled in. The SDK
     * keeps the first login home it opens, with that activity, for the process: this test opens it
     * first, so the saved accounts it reads are this test's.
     */
    @Test
    public void b_savedAccountLogsInAgain() throws Exception {
        start();
        // Accounts expected to reach loginCallBack get the ID card, unlike the phone account,
        // which is asked for a real name first.
        PritatixServer.addAccount("bea", "Secret123").idCard = ADULT_ID_CARD;
        passwordLogin("bea", "Secret123");
        await(() -> !logins.isEmpty());
        // Logout then login reopens the login home, where the account just used is now saved in
        // the history.
        PritatixSDK.getInstance().logout(game);
        PritatixSDK.getInstance().login(game);
        click(view("account_login", Button.class));
        // Tapped first, so the password field starts out unmasked; the input-type check after the
        // pick depends on this.
        click(view(view("item_password", View.class), "iv_option", ImageView.class));
        // The username row's option icon opens the saved-account popup, which is read back as the
        // latest popup window.
        click(view(view("item_username", View.class), "iv_option", ImageView.class));
        View history = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // Row 0 is bea, the one account this test saved, and picking it fills both username and
        // password.
        view(history, "lv_user", ListView.class).performItemClick(null, 0, 0);
        EditText password = view(view("item_password", View.class), "et_content", EditText.class);
        assertEquals("Secret123", password.getText().toString());
        // the field shown in clear before the pick masks the filled password
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        click(view("btn_login", View.class));
        await(() -> logins.size() == 2);
    }

    @Test
    public void c_wrongPasswordShowsServerMessageOnly() throws Exception {
        start();
        PritatixServer.addAccount("alice", "Secret123");
        passwordLogin("alice", "Wrong999");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());
    }

    @Test
    public void d_accountLoginGivesGameTheToken() throws Exception {
        start();
        PritatixServer.addAccount("bob", "Secret123").idCard = ADULT_ID_CARD;
        passwordLogin("bob", "Secret123");
        await(() -> !logins.isEmpty());
        JSONObject user = new JSONObject(logins.get(0));
        assertEquals("1", user.getString("status"));
        assertEquals(PritatixServer.account("bob").token, user.getString("token"));
        assertEquals(PritatixServer.account("bob").sid, user.getString("userId"));
    }

    /** The centre shows the user; switching account logs out and opens the login again. */
    @Test
    public void e_accountCentreShowsLoggedInUser() throws Exception {
        start();
        PritatixServer.addAccount("carol", "Secret123").idCard = ADULT_ID_CARD;
        passwordLogin("carol", "Secret123");
        await(() -> !logins.isEmpty());
        PritatixSDK.getInstance().accountCenter(game);
        assertEquals("当前账号：carol", view("tv_username", TextView.class).getText().toString());
        // Switching account reports a logout carrying the username to the game, and the final
        // lookup expects the login home's account button.
        click(view("item_switch_account", View.class));
        assertEquals("carol", new JSONObject(logouts.get(0)).getString("username"));
        view("account_login", Button.class);
    }

    @Test
    public void f_logoutAndQuitAnswerTheGame() throws Exception {
        start();
        PritatixServer.addAccount("dave", "Secret123").idCard = ADULT_ID_CARD;
        passwordLogin("dave", "Secret123");
        await(() -> !logins.isEmpty());
        assertTrue(PritatixSDK.getInstance().logout(game));
        assertEquals("dave", new JSONObject(logouts.get(0)).getString("username"));
        assertTrue(PritatixSDK.getInstance().quit(game));
        await(() -> !quits.isEmpty());
    }

    /** A new phone account is asked for its real name; binding it logs in again with the session. */
    @Test
    public void g_phoneCodeLoginRefusesWrongCode() throws Exception {
        start();
        // A phone with no account yet, so the code login creates one, and that new account is
        // asked for its real name.
        String phone = "13800000001";
        PritatixSDK.getInstance().login(game);
        type("item_phone_num", phone);
        click(view("lt_next_step", Button.class));
        await(() -> screen("item_code") != null);
        click(view("agreement_btn", ImageView.class));
        String code = PritatixServer.smsCode(phone);
        // Types whichever of two fixed codes differs from the one the server issued, so this first
        // submit is always wrong.
        type("item_code", code.equals("000000") ? "111111" : "000000");
        click(view("lt_common_submit", Button.class));
        await(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());
        // The right code logs in but stops at the real-name form instead of reaching the game.
        type("item_code", code);
        click(view("lt_common_submit", Button.class));
        await(() -> screen("btn_commit") != null);
        type("item_reaName", "张三");
        type("item_idCard", ADULT_ID_CARD);
        click(view("btn_commit", Button.class));
        await(() -> !logins.isEmpty());
        JSONObject user = new JSONObject(logins.get(0));
        // After binding, realNameAuth is 1 and the token is the one the server holds for the new
        // phone account.
        assertEquals("1", user.getString("realNameAuth"));
        assertEquals(PritatixServer.account(phone).token, user.getString("token"));
    }

    /** Registers a guest, then logs the returning guest in with the password the server gave. */
    @Test
    public void h_guestLogin() throws Exception {
        start();
        PritatixSDK.getInstance().login(game);
        click(view("guest_login", Button.class));
        // count 1 is the first guest login; guestLoggedIn also checks its token against the
        // server's account.
        String guest = guestLoggedIn(1);
        PritatixSDK.getInstance().logout(game);
        // fastRegister for a returning guest logs in the saved guest again rather than creating a
        // new one, as the equal usernames show.
        PritatixSDK.getInstance().fastRegister(game);
        assertEquals(guest, guestLoggedIn(2));
    }

    @Test
    public void i_unknownActivationCodeIsRefused() throws Exception {
        start();
        // erin's password is right but the account is not activated, so login stops at the
        // activation form.
        PritatixServer.addAccount("erin", "Secret123").activated = false;
        passwordLogin("erin", "Secret123");
        await(() -> screen("activate_edit") != null);
        view("activate_edit", EditText.class).setText("NO-SUCH-CODE");
        click(view("common_submit", TextView.class));
        await(() -> "激活码无效或已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());
        assertFalse(PritatixServer.account("erin").activated);
    }

    @Test
    public void j_noticeIsShownBeforeTheLoginCompletes() throws Exception {
        start();
        // A notice set on the server appears after the password is accepted and holds back the
        // login result until it is dismissed.
        PritatixServer.setNotice("维护公告", "<p>今晚维护</p>", null);
        PritatixServer.addAccount("frank", "Secret123").idCard = ADULT_ID_CARD;
        passwordLogin("frank", "Secret123");
        await(() -> screen("notice_know_btn") != null);
        assertEquals("维护公告", view("notice_title", TextView.class).getText().toString());
        assertTrue(logins.isEmpty());
        click(view("notice_know_btn", Button.class));
        await(() -> !logins.isEmpty());
        PritatixServer.setNotice(null, null, null);
    }

    @Test
    public void k_realNameAuthAnswersTheUsersAge() throws Exception {
        start();
        PritatixServer.addAccount("gina", "Secret123").idCard = ADULT_ID_CARD;
        passwordLogin("gina", "Secret123");
        await(() -> !logins.isEmpty());
        List<Object> answers = new ArrayList<>();
        PritatixSDK.getInstance().realNameAuth(answers::add);
        await(() -> !answers.isEmpty());
        assertEquals("{\"adult\":\"1\"}", answers.get(0));
    }

    @Test
    public void l_roleReportsReachTheLogMonitor() throws Exception {
        start();
        String role = "{\"accountName\":\"hank\",\"roleId\":\"7\",\"roleName\":\"Hank\",\"serverId\":\"1\"}";
        // No login is needed for these reports; each one is awaited at its own log path, with the
        // role id in the logged body.
        PritatixSDK.getInstance().createRoleReport(role, game);
        PritatixSDK.getInstance().loginReport(role, game);
        for (String path : new String[]{"/api/mg_log!addMgCreateRoleLog.action", "/api/mg_log!addMgLoginLog.action"}) {
            await(() -> PritatixServer.logs().stream().anyMatch(log -> log.startsWith(path) && log.contains("\"roleId\":\"7\"")));
        }
    }

    /** A later start: consent already given. */
    private void start() {
        // Storing the consent flag before init skips the consent dialog, so init goes on without a
        // click.
        SharedPreferencesUtil.put(activity, SdkConstant.POLICY_EXIST_KEY, true);
        PritatixSDK.initSDK(activity, game, (IPritaTixInitCallback) inits::add);
    }

    private void passwordLogin(String username, String password) {
        PritatixSDK.getInstance().login(game);
        click(view("account_login", Button.class));
        type("item_username", username);
        type("item_password", password);
        click(view("btn_login", View.class));
    }

    /** The guest is asked to register with a real name; "next time" completes the login. */
    private String guestLoggedIn(int count) throws Exception {
        // count is the number of login results the game should hold by now; the newest is checked
        // and its username returned.
        await(() -> screen("alertdialog_message") != null);
        click(view("btn_negative", Button.class));
        await(() -> logins.size() == count);
        JSONObject user = new JSONObject(logins.get(count - 1));
        assertEquals(PritatixServer.account(user.getString("username")).token, user.getString("token"));
        return user.getString("username");
    }

    private void type(String row, String text) {
        // Each form row is an included layout whose text field has the id et_content inside that
        // row.
        view(view(row, View.class), "et_content", EditText.class).setText(text);
    }

    /** Taps as a user would, past BaseUtil.isFastClick's 500 ms guard. */
    private void click(View view) {
        // The guard is called here first, then the Robolectric clock moves one second on, past its
        // 500 ms, before the real click.
        BaseUtil.isFastClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }
}
