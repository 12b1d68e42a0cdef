/*
 * Static checks for form fields. The player id and password are tested character by character, and
 * the other fields by whole-string regular expressions. The Alipay check combines the phone and
 * email rules. Every method returns false on null, and each matches() call requires the pattern to
 * cover the entire input.
 */
package com.galnotra.sdk;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Character and format rules of the account forms; lengths are checked by FormValidator. Null
 * input is never valid.
 */
public final class InputChecker {

    /**
     * Every character a player id may hold, in the order the error message lists them.
     */
    public static final List<Character> PLAYER_ID_CHARS = new ArrayList<>();

    static {
        // Adds 26 lowercase letters, 26 uppercase letters, 10 digits and 4 symbols, 66 characters
        // in all, in the string's order.
        for (char c : "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.@".toCharArray()) {
            PLAYER_ID_CHARS.add(c);
        }
    }

    /**
     * Exactly 11 characters: a 1 followed by ten digits. For example, 10000000000 matches, while
     * 20000000000 or the ten-digit 1000000000 do not.
     */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern VERIFY_CODE = Pattern.compile("\\d{6}");
    /**
     * matches() anchors both branches, so 16 digits fail. An 18-character id may end in a digit, X
     * or x.
     */
    private static final Pattern ID_NUMBER = Pattern.compile("\\d{15}|\\d{17}[\\dXx]");
    /**
     * Two to twenty characters from U+4E00 to U+9FA5 or the middle dot. Latin letters, digits and
     * spaces fail.
     */
    private static final Pattern REAL_NAME = Pattern.compile("[\\u4e00-\\u9fa5·]{2,20}");

    private InputChecker() {
    }

    public static boolean isValidPlayerId(CharSequence playerId) {
        if (playerId == null || playerId.length() == 0) return false;
        for (int i = 0; i < playerId.length(); i++) {
            // Any character outside the list, such as a space or a Chinese character, fails the
            // whole id.
            if (!PLAYER_ID_CHARS.contains(playerId.charAt(i))) return false;
        }
        return true;
    }

    /**
     * Visible ASCII only: letters, digits and punctuation, no spaces.
     */
    public static boolean isValidPassword(CharSequence password) {
        if (password == null || password.length() == 0) return false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // '!' is 0x21 and '~' is 0x7E, so space (0x20), control characters and anything beyond
            // ASCII fail. For example, "ab c" fails at the space.
            if (c < '!' || c > '~') return false;
        }
        return true;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isValidPhone(CharSequence phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidVerifyCode(CharSequence code) {
        return code != null && VERIFY_CODE.matcher(code).matches();
    }

    public static boolean isValidEmail(CharSequence email) {
        // Accepts exactly what the platform's Patterns.EMAIL_ADDRESS matches in full.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A resident id number: 15 digits, or 17 digits and a check digit or X.
     */
    public static boolean isValidIdNumber(CharSequence idNumber) {
        return idNumber != null && ID_NUMBER.matcher(idNumber).matches();
    }

    /**
     * A name in Chinese characters, with the middle dot of transcribed names.
     */
    public static boolean isValidRealName(CharSequence realName) {
        return realName != null && REAL_NAME.matcher(realName).matches();
    }

    /**
     * An Alipay account is a mobile number or an email address.
     */
    public static boolean isValidAliAccount(CharSequence account) {
        // Both checks return false on null, so null yields false here too.
        return isValidPhone(account) || isValidEmail(account);
    }
}
