/*
 * Checks DesUtil in both directions with the SdkConfig key. A JSON config with a non-ASCII name
 * must survive encrypt and then decrypt. decrypt must return null, not throw, for text that is not
 * hex, for hex of odd length, and for a cipher text with its first byte's two hex characters cut
 * off.
 */
package com.pritatix.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DesUtilTest {
    private static final String SDKCONFIG_KEY = "YOUR_SDKCONFIG_DES_KEY";

    /** The local SdkConfig is DES hex that SdkConfigManager decrypts with its key. */
    @Test
    public void sdkConfigRoundTripsAndGarbageGivesNull() {
        String json = "{\"loginUrl\":\"http://127.0.0.1:8080\",\"name\":\"星辰\"}";
        String wrapped = DesUtil.encrypt(json, SDKCONFIG_KEY);
        assertNotEquals(json, wrapped);
        assertEquals(json, DesUtil.decrypt(wrapped, SDKCONFIG_KEY));

        assertNull(DesUtil.decrypt("not hex", SDKCONFIG_KEY));
        assertNull(DesUtil.decrypt("abc", SDKCONFIG_KEY));
        assertNull(DesUtil.decrypt(wrapped.substring(2), SDKCONFIG_KEY));
    }
}
