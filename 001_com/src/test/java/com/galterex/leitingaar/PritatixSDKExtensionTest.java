/*
 * Exercises the SDK extension's functions through AirHost and checks events, return values,
 * dialogs, toasts, logs and push state. Before each test READ_PHONE_STATE is granted, then a fresh
 * context is loaded and init is called. Load clears the events list, so it holds only what
 * happened from init on. Every test ends with its context still loaded, since nothing here
 * disposes it.
 */
package com.galterex.leitingaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.igexin.sdk.PushManager;

import air.com.galterex.leitingaar.AirHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The SDK's functions as the game calls them, each test after init. Name order: the first test is
 * the process's first init, whose end the SDK reports once.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PritatixSDKExtensionTest {

    /**
     * The context from the latest loadAndInit, used by every call in the test.
     */
    private FREContext context;

    @Before
    public void loadAndInit() throws Exception {
        // Granted before load, so the permission is already held when init runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        context = AirHost.load(PritatixSDKExtension.class.getName());
        AirHost.call(context, "init");
    }

    /** On a first run init ends when the player accepts the privacy terms; login opens its home. */
    @Test
    public void a_initDispatchesSuccessOnConsentAndLoginShowsTheLoginScreen() {
        // tap finds btn_positive in the topmost shown dialog, or else in the newest open screen.
        assertFalse(AirHost.events.contains("INITCALLBACK success"));
        AirHost.tap("btn_positive");
        // Index 0 also shows that no other event was dispatched before the consent.
        assertEquals("INITCALLBACK success", AirHost.events.get(0));

        AirHost.call(context, "login");
        // The login screen is the latest dialog, not an activity, so its ids are read from that
        // dialog's window.
        View login = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AirHost.ids(login).containsAll(Arrays.asList("item_phone_num", "lt_next_step", "account_login", "guest_login")));
    }

    /** A key in the SDK's properties asset gives its value; a blank one falls back to the channel. */
    @Test
    public void getPropertiesValueReadsTheAssetProperties() throws Exception {
        // The missing key returns 100001, the channel that channelStore's test names. A call with
        // no arguments returns null rather than throwing.
        assertEquals("200001", AirHost.call(context, "getPropertiesValue", FREObject.newObject("game")).getAsString());
        assertEquals("100001", AirHost.call(context, "getPropertiesValue", FREObject.newObject("noSuchKey")).getAsString());
        assertNull(AirHost.call(context, "getPropertiesValue"));
    }

    @Test
    public void getDeviceInfoReturnsTheDeviceJson() throws Exception {
        // The argument "0" is passed as a String, and the JSON values are strings, as this
        // Robolectric device reports them.
        JSONObject info = new JSONObject(AirHost.call(context, "getDeviceInfo", FREObject.newObject("0")).getAsString());
        assertEquals("0", info.getString("is_xposed"));
        assertEquals("15", info.getString("osVer"));
        assertEquals("robolectric", info.getString("terminInfo"));
    }

    @Test
    public void checkPackInfoAnswersWhetherAPackageIsInstalled() {
        String own = RuntimeEnvironment.getApplication().getPackageName();
        // The result is compared by its toString, so the check is on the text true or false.
        assertEquals("true", AirHost.call(context, "checkPackInfo", FREObject.newObject(own)).toString());
        assertEquals("false", AirHost.call(context, "checkPackInfo", FREObject.newObject("com.example.other")).toString());
    }

    @Test
    public void showTipsShowsItsToast() {
        // The text passes unchanged to the latest toast.
        AirHost.call(context, "showTips", FREObject.newObject("Server maintenance at 3:00"));
        assertEquals("Server maintenance at 3:00", ShadowToast.getTextOfLatestToast());
    }

    /** The configured channel (100001) has no store, which only the ChannelStore plug answers. */
    @Test
    public void channelStoreReachesTheChannelStorePlug() {
        AirHost.call(context, "channelStore");
        // The plug's answer shows only in the log under the PritatixSDK tag, so the test looks for
        // that exact message.
        assertTrue(ShadowLog.getLogsForTag("PritatixSDK").stream().anyMatch(log -> log.msg.equals("该渠道暂不支持")));
    }

    /** The push SDK hands its client id to the app's GTIntentService, which dispatches it. */
    @Test
    public void getuiInitDispatchesTheClientIdAndPushTurnsOffAndOn() {
        // Cleared so that indices count from initGetui: 0 is its callback and 1 the client id.
        AirHost.events.clear();
        AirHost.call(context, "initGetui");
        assertEquals("INITGETUICALLBACK success", AirHost.events.get(0));
        // \w+ requires a non-empty id made only of word characters.
        assertTrue(AirHost.events.get(1).matches("RECEIVECLIENTID \\w+"));

        AirHost.call(context, "getuiTurnOffPush");
        // Push state is read from PushManager directly, not from events.
        assertFalse(PushManager.getInstance().isPushTurnedOn(RuntimeEnvironment.getApplication()));
        AirHost.call(context, "getuiTurnOnPush");
        assertTrue(PushManager.getInstance().isPushTurnedOn(RuntimeEnvironment.getApplication()));
        // Only turning push on is checked for a callback, taken as the last event dispatched.
        assertEquals("GETUITURNONPUSHCALLBACK success", AirHost.events.get(AirHost.events.size() - 1));
    }
}
