package com.fentaza.dmdemo.utils;

/**
 * Password rule and strength.
 */
public class PasswdStrength {

    /**
     * A valid password has 6 to 16 characters, with at least one letter and one digit.
     */
    public static boolean isPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 16) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isWhitespace(c)) {
                return false;
            }
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            }
        }
        return letter && digit;
    }

    /**
     * 1 weak, 2 medium, 3 strong: the number of kinds used among digits, lower-case letters,
     * upper-case letters and other characters (at most 3); fewer than 6 characters is weak.
     */
    public static int getPasswordLevel(String password) {
        if (password == null || password.length() < 6) {
            return 1;
        }
        boolean digit = false;
        boolean lower = false;
        boolean upper = false;
        boolean other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        return Math.max(1, Math.min(3, kinds));
    }
}
