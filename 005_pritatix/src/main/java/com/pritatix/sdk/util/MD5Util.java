package com.pritatix.sdk.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {

    /**
     * Upper-case hex MD5 of the UTF-8 bytes; callers that need lower case convert it.
     */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032X pads them back. A digest starting 0x00
            // 0x1A would otherwise print only 30 characters.
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
