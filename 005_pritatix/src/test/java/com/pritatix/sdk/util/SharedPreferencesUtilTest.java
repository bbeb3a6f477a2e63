/*
 * Puts and gets values through SharedPreferencesUtil on the Robolectric application. Its
 * preferences start empty for each test, so the first get returns its default.
 */
package com.pritatix.sdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    /** The default file (3 arguments) and a named file (4) keep typed values apart. */
    @Test
    public void typedValuesInDefaultAndNamedFiles() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(false, SharedPreferencesUtil.get(context, "policy_exist_type_23", false));
        SharedPreferencesUtil.put(context, "policy_exist_type_23", true);
        SharedPreferencesUtil.put(context, "notch_screen_rect", 80);
        assertEquals(true, SharedPreferencesUtil.get(context, "policy_exist_type_23", false));
        assertEquals(80, SharedPreferencesUtil.get(context, "notch_screen_rect", 0));

        SharedPreferencesUtil.put(context, "payWay_data", "player", 2);
        SharedPreferencesUtil.put(context, "phone_sms_file", "13812345678", "1,20240101");
        assertEquals(2, SharedPreferencesUtil.get(context, "payWay_data", "player", 1));
        assertEquals("1,20240101", SharedPreferencesUtil.get(context, "phone_sms_file", "13812345678", ""));
        // The default file holds this key set to 80, yet payWay_data has no such key and gives the
        // default 0.
        assertEquals(0, SharedPreferencesUtil.get(context, "payWay_data", "notch_screen_rect", 0));

        SharedPreferencesUtil.remove(context, "payWay_data", "player");
        // After remove the key is gone, so the default 1 comes back.
        assertEquals(1, SharedPreferencesUtil.get(context, "payWay_data", "player", 1));
    }
}
