package com.fentaza.dm.http.bean;

/**
 * Reply of a verify-code login: the session token and the account.
 */
public class VerifyCodeLoginResp {
    private String authorization;
    private String accountNo;
    private String mobilePhone;

    /**
     * This is the token DMLoginManager.loginByToken takes to finish the login.
     */
    public String getAuthorization() {
        return authorization;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }
}
