package com.pritatix.sdk.util;

import java.util.regex.Pattern;

public class PreCheck {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static boolean isAnyBlank(String... values) {
        // A null array, as in isAnyBlank((String[]) null), is blank; an empty argument list is
        // not.
        if (values == null) {
            return true;
        }
        for (String value : values) {
            // Values are trimmed first, so whitespace-only text is blank.
            if (value == null || value.trim().length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like isAnyBlank, and the text "null" counts as blank too.
     */
    public static boolean isAnyBlankOrNull(String... values) {
        if (isAnyBlank(values)) {
            return true;
        }
        for (String value : values) {
            // Every value is non-null here, because isAnyBlank already returned false. "NULL" and
            // " null " both count.
            if ("null".equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNoneBlank(String... values) {
        return !isAnyBlank(values);
    }

    public static boolean isNum(String value) {
        // \d matches ASCII digits only, and + rejects the empty string.
        return value != null && value.matches("\\d+");
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhoneNum(String value) {
        return value != null && PHONE.matcher(value).matches();
    }

    /**
     * An 18-digit resident id whose last character is the ISO 7064 MOD 11-2 check code.
     */
    public static boolean isIdCard(String value) {
        if (value == null || !ID_CARD.matcher(value).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Sums the first 17 digits times their weights. A weighted sum of 189 gives 189 % 11 =
            // 2, so the last character must be X.
            sum += (value.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Upper-casing lets a lower-case x pass.
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(value.charAt(17));
    }

    /**
     * At least two of: digits, letters, punctuation.
     */
    public static boolean checkPwd(String pwd) {
        if (pwd == null) {
            return false;
        }
        int kinds = 0;
        // Each pattern must match the whole string, so the .* on both sides makes it a "contains"
        // test. \p{Punct} is ASCII punctuation only, and a space belongs to none of the three
        // kinds: "abc123" passes, "abcdef" fails.
        for (String kind : new String[]{".*\\d.*", ".*[A-Za-z].*", ".*\\p{Punct}.*"}) {
            if (pwd.matches(kind)) {
                kinds++;
            }
        }
        return kinds >= 2;
    }

    /**
     * No special characters: only digits, letters and ASCII punctuation.
     */
    public static boolean checkPwdChars(String pwd) {
        // An empty string, spaces and non-ASCII letters all fail.
        return pwd != null && pwd.matches("[A-Za-z0-9\\p{Punct}]+");
    }
}
