/*
 * Pins PreCheck's input checks against sample values for phone numbers, ID card numbers,
 * passwords, and blank or numeric strings; null is rejected wherever it is tried.
 */
package com.pritatix.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PreCheckTest {

    @Test
    public void phoneNumberIsAMainlandMobile() {
        assertTrue(PreCheck.isPhoneNum("13812345678"));
        assertTrue(PreCheck.isPhoneNum("19912345678"));
        // Eleven digits starting with 13 or 19 pass while 12 does not; ten or twelve digits, or
        // any letter, fail.
        assertFalse(PreCheck.isPhoneNum("12812345678"));
        assertFalse(PreCheck.isPhoneNum("1381234567"));
        assertFalse(PreCheck.isPhoneNum("138123456789"));
        assertFalse(PreCheck.isPhoneNum("1381234567a"));
        assertFalse(PreCheck.isPhoneNum(null));
    }

    @Test
    public void idCardNeedsEighteenCharactersAndItsCheckCode() {
        // Both upper and lower case x pass as the last character. A wrong last character,
        // seventeen characters, or an X anywhere but last all fail.
        assertTrue(PreCheck.isIdCard("11010519491231002X"));
        assertTrue(PreCheck.isIdCard("11010519491231002x"));
        assertTrue(PreCheck.isIdCard("440524188001010014"));
        assertFalse(PreCheck.isIdCard("110105194912310021"));
        assertFalse(PreCheck.isIdCard("11010519491231002"));
        assertFalse(PreCheck.isIdCard("1101051949123100X2"));
        assertFalse(PreCheck.isIdCard(null));
    }

    @Test
    public void passwordRules() {
        // A password passes with two kinds of characters among letters, digits and symbols, and
        // fails with only one kind; checkPwdChars rejects spaces and CJK characters.
        assertTrue(PreCheck.checkPwd("abc123"));
        assertTrue(PreCheck.checkPwd("abc.def"));
        assertTrue(PreCheck.checkPwd("123!456"));
        assertFalse(PreCheck.checkPwd("abcdef"));
        assertFalse(PreCheck.checkPwd("123456"));
        assertFalse(PreCheck.checkPwd("!@#$%^"));

        assertTrue(PreCheck.checkPwdChars("aB3.!_-"));
        assertFalse(PreCheck.checkPwdChars("abc 123"));
        assertFalse(PreCheck.checkPwdChars("abc密码123"));
    }

    @Test
    public void blankRules() {
        assertTrue(PreCheck.isAnyBlank("a", " "));
        assertTrue(PreCheck.isAnyBlank("a", null));
        // The text null counts as blank only for isAnyBlankOrNull, in any case and with spaces
        // around it; isNum needs digits only and rejects the empty string.
        assertFalse(PreCheck.isAnyBlank("a", "null"));
        assertTrue(PreCheck.isAnyBlankOrNull("a", "null"));
        assertTrue(PreCheck.isAnyBlankOrNull(" NULL "));
        assertFalse(PreCheck.isAnyBlankOrNull("a", "b"));
        assertTrue(PreCheck.isNoneBlank("a", "b"));
        assertTrue(PreCheck.isNum("200001"));
        assertFalse(PreCheck.isNum("20a"));
        assertFalse(PreCheck.isNum(""));
    }
}
