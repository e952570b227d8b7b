package com.fentaza.dmdemo.ui.presenter.model;

import com.jalvenix.common.bean.AccountInfo;
import com.jalvenix.ui.common.GlobalParams;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.websocket.QuoteClient;

/**
 * Lazily created singleton; getInstance has no synchronization, so first use from several threads
 * could create more than one instance.
 */
public class AccountModel {

    private static AccountModel instance;
    private boolean needInit;
    private boolean updatePassword;
    private boolean hasTickOut = false;//true被T出，false，未
    private boolean guestLogin;//是否是试玩账号过来
    private String visitorAction;

    public static AccountModel getInstance() {
        if (instance == null) {
            instance = new AccountModel();
        }
        return instance;
    }

    /**
     * needInit, guestLogin and updatePassword are kept in GlobalParams, not in the fields of the
     * same name.
     */
    public void setNeedInit(boolean needInit) {
        GlobalParams.needInit = needInit;
    }

    public boolean getNeedInit() {
        return GlobalParams.needInit;
    }

    public void setHasTickOut(boolean hasTickOut) {
        this.hasTickOut = hasTickOut;
    }

    public boolean getHasTickOut() {
        return hasTickOut;
    }

    public boolean isGuestLogin() {
        return GlobalParams.isGuestLogin;
    }

    public void setGuestLogin(boolean guestLogin) {
        GlobalParams.isGuestLogin = guestLogin;
    }

    public void setVisitorAction(String visitorAction) {
        this.visitorAction = visitorAction;
    }

    public String getVisitorAction() {
        return this.visitorAction;
    }

    //我的帐号
    public AccountInfo getAccountInfo() {
        String name = SpUtils.getInstance().getLoginName();
        // Both password values are read with the same key, so they are equal.
        String password = SpUtils.getInstance().getLoginPassword(name);
        String realpassword = SpUtils.getInstance().getLoginPassword(name);
        return new AccountInfo(name, password, realpassword);
    }


    public void clearToken() {
        // Stores an empty string rather than removing the token.
        SpUtils.getInstance().setToken("");
    }

    public void closeWs() {
        QuoteClient.getInstance().closeWs();
    }


    public boolean isUpdatePassword() {
        return GlobalParams.isUpdatePassword;
    }

    public void setUpdatePassword(boolean updatePassword) {
        GlobalParams.isUpdatePassword = updatePassword;
    }

    public void clearCallback() {
        QuoteClient.getInstance().clearCallBack();
    }
}
