/*
 * Holds the login reply. Gson fills the fields by name, and the setters let the app replace the
 * token, company info or settings after reading.
 */
package com.fentaza.dm.http.bean;

import java.util.List;
import java.util.Map;

/**
 * Reply of the login (getAccountProperties): the session token, the account numbers, the broker settings and the UI pages.
 */
public class AccountProperties {
    private String authorization;
    private String accountType;
    private ToKenCompanyInfoVo toKenCompanyInfoVo;
    /**
     * Kept as a name-to-value map, so Gson turns numbers in it into Double and the reader has to
     * cast them.
     */
    private Map<String, Object> transBaseConfigVo;
    /**
     * Null, not an empty list, when the reply has no uiPageList.
     */
    private List<UiPageList> uiPageList;

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getAccountType() {
        return accountType;
    }

    public ToKenCompanyInfoVo getToKenCompanyInfoVo() {
        return toKenCompanyInfoVo;
    }

    public void setToKenCompanyInfoVo(ToKenCompanyInfoVo toKenCompanyInfoVo) {
        this.toKenCompanyInfoVo = toKenCompanyInfoVo;
    }

    public Map<String, Object> getTransBaseConfigVo() {
        return transBaseConfigVo;
    }

    public void setTransBaseConfigVo(Map<String, Object> transBaseConfigVo) {
        this.transBaseConfigVo = transBaseConfigVo;
    }

    public List<UiPageList> getUiPageList() {
        return uiPageList;
    }
}
