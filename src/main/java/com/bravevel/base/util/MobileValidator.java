package com.bravevel.base.util;

import java.util.regex.Pattern;

/**
 * Checks of what the user types: a mainland mobile number, an e-mail address, a nickname.
 */
public class MobileValidator {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]+$");

    /**
     * Eleven digits starting with 1 and a second digit 3 to 9, e.g. "13800000000".
     */
    public static boolean isMobileNumber(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isValidEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * Chinese characters, English letters and digits only (what the screens tell the user).
     */
    public static boolean isValidNickname(String text) {
        return text != null && NICKNAME.matcher(text).matches();
    }
}
