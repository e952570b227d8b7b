/*
 * Account numbers and currency, read-only here; the login uses the demo number for demo and
 * visitor sessions and the real number otherwise.
 */
package com.fentaza.dm.http.bean;

/**
 * Account numbers of the logged-in user.
 */
public class ToKenCompanyInfoVo {
    private String accountNo;
    private String accountDemoNo;
    private String currency;

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountDemoNo() {
        return accountDemoNo;
    }

    public String getCurrency() {
        return currency;
    }
}
