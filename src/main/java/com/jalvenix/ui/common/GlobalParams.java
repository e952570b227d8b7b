package com.jalvenix.ui.common;

/**
 * Flags shared by the login, logout and password screens.
 */
public class GlobalParams {
    /** the next logout ends as a visitor session (sign-out) */
    public static boolean isGuestLogin = false;
    /** the password was just changed or reset */
    public static boolean isUpdatePassword = false;
    /** the home screen must rebuild its pages */
    public static boolean needInit = false;
}
