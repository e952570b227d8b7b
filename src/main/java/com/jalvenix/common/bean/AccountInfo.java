package com.jalvenix.common.bean;

/**
 * Saved login of this device: name, stored password and the password as typed.
 */
public class AccountInfo {

    private String name;
    private String password;
    private String realPassword;

    public AccountInfo(String name, String password, String realPassword) {
        this.name = name;
        this.password = password;
        this.realPassword = realPassword;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getRealPassword() {
        return realPassword;
    }
}
