package com.pritatix.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The account name as shown to the user: a phone number keeps its first 3 and last 4 digits.
     */
    public static String getAccountName(String name) {
        if (name == null) {
            return "";
        }
        if (PreCheck.isPhoneNum(name)) {
            // Keeps characters 0–2 and 7–10 of the 11 digits: 13800001111 becomes 138****1111.
            return name.substring(0, 3) + "****" + name.substring(7);
        }
        return name;
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String is2Str(InputStream is) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The text is decoded once at the end, so a multi-byte character split across two
            // reads stays whole.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails, and the exception still reaches the
            // caller.
            is.close();
        }
    }
}
