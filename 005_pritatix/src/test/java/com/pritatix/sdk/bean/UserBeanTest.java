/*
 * Builds an account-login request through PritatixSdkUser and parses the bean's toString back into
 * a form map. The checks are that every field is URL-encoded, that the key is
 * CookieUtil.encryptMsgMd5 over the pipe-joined username, encrypted password and game, and that
 * the post URL joins the login base with the path registered for "login".
 */
package com.pritatix.sdk.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUser;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserBeanTest {

    /** The account-login post: PritatixSdkUser fills the bean, its toString is the form body. */
    @Test
    public void loginFormBodyCarriesAccountAndSignature() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PropertiesUtil.defaultProperties(activity);
        SdkConfigManager config = SdkConfigManager.getInstance();
        config.setLoginUrl("http://127.0.0.1:8080");
        config.setUrlApi("login", "/login/sdk_login");

        UserBean bean = new UserBean();
        // A space, an ampersand and non-ASCII letters: left unencoded, the ampersand would split
        // the name into an extra pair and the decoded value would not match.
        bean.setUsername("玩家 a&b");
        bean.setUserpwd(DesUtil.encrypt("secret1", "YOUR_SDK_KEY"));
        new PritatixSdkUser(activity, new Handler(Looper.getMainLooper())).setUserBean(bean, false);

        Map<String, String> form = new HashMap<>();
        for (String pair : bean.toString().split("&")) {
            // Limit 2 splits only at the first '=', so a value is never cut at a later one.
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("玩家 a&b", form.get("username"));
        assertEquals(bean.getUserpwd(), form.get("userpwd"));
        assertEquals(config.getGame(), form.get("game"));
        assertEquals("1", form.get("os"));
        assertEquals("1", form.get("checkAuth"));
        assertEquals(CookieUtil.encryptMsgMd5("玩家 a&b|" + bean.getUserpwd() + "|" + config.getGame(), "YOUR_SDK_KEY"),
                form.get("key"));
        assertFalse("a first login has no sid yet", form.containsKey("sid"));
        assertEquals("http://127.0.0.1:8080/login/sdk_login", bean.getUrl());
    }
}
