package com.fentaza.dm.manager;

import android.content.Context;
import android.text.TextUtils;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.AccountProperties;
import com.fentaza.dm.http.bean.ToKenCompanyInfoVo;
import com.fentaza.dm.http.bean.UiComponent;
import com.fentaza.dm.http.bean.UiModules;
import com.fentaza.dm.http.bean.UiPageList;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.websocket.QuoteClient;

import java.util.ArrayList;
import java.util.Map;

import okio.ByteString;

/**
 * The session: logs in over HTTP (account properties and token), then over the websocket, and
 * posts "Login_suc" once the websocket login is accepted and the symbol list and product
 * categories are loaded, or "Login_Fail" (the message) on any failure.
 */
public class DMLoginManager {

    /** Code of the UI page whose components make the "mine" menu. */
    private static final String MINE_PAGE_CODE = "MineIndex";

    private static DMLoginManager instance;

    /** Account number in use (real or demo number). */
    public String accountNo;
    /** "real", "demo" or "visitor". */
    public String accountType = "visitor";
    /** The real account number of the logged-in user (empty when the user has none). */
    public String realAccountNo;
    public AccountProperties accountProperties;
    /** What a web page asked to do once its login has finished. */
    public String actionAfterLogin;
    public long startTime;

    /**
     * Each request increments this. Callbacks of an older request compare their seq with it and
     * drop out, so only the newest login can post.
     */
    private int loginSeq;
    /**
     * These three flags start false for each login. Login_suc waits until all three are true, in
     * whatever order they arrive.
     */
    private boolean wsLoginOk;
    private boolean symbolsLoaded;
    private boolean productionLoaded;

    public static synchronized DMLoginManager getInstance() {
        if (instance == null) {
            instance = new DMLoginManager();
        }
        return instance;
    }

    public boolean hasGuest() {
        return "visitor".equalsIgnoreCase(accountType);
    }

    /**
     * Logs in as a visitor (type "visitor" or no name) or with an account name (number, phone or
     * e-mail) and password (raw, or the 32-character MD5 hex saved earlier); type "real" or "demo".
     */
    public void login(Context context, final String name, final String password, final String type) {
        // An empty name means a visitor login whatever the type says.
        final boolean visitor = "visitor".equalsIgnoreCase(type) || TextUtils.isEmpty(name);
        if (visitor) {
            // an old token would get that session back (see loginByToken)
            SpUtils.getInstance().setToken("");
        }
        request(visitor, name, password, type);
    }

    /**
     * Finishes a login whose token came from elsewhere (the verify-code login): the account
     * properties of that token's session, then the websocket, as login does; no credentials are saved.
     */
    public void loginByToken(Context context, String token) {
        SpUtils.getInstance().setToken(token);
        request(false, null, null, null);
    }

    private void request(final boolean visitor, final String name, final String password, final String type) {
        final int seq;
        synchronized (this) {
            // Taken under the lock so that two logins started at once never share a seq.
            seq = ++loginSeq;
        }
        HttpCallBack<AccountProperties> callBack = new HttpCallBack<AccountProperties>() {
            @Override
            public void onSuccess(AccountProperties data) {
                if (!isCurrent(seq)) {
                    return;
                }
                // A reply with no body still fails the login, with an empty message.
                if (data == null) {
                    RxBus.getInstance().post("Login_Fail", "");
                    return;
                }
                onAccountProperties(seq, data, visitor, name, password, type);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (!isCurrent(seq)) {
                    return;
                }
                RxBus.getInstance().post("Login_Fail", errorMsg == null ? "" : errorMsg);
            }
        };
        // loginByToken comes here with visitor false and no name. The visitor request is sent, but
        // the reply is handled as an account's: the type comes from the reply and no credentials
        // are saved.
        if (visitor || name == null) {
            DMHttpService.getAccountProperties(null, null, "visitor", callBack);
        } else {
            DMHttpService.getAccountProperties(name, password == null ? "" : password, type, callBack);
        }
    }

    private synchronized boolean isCurrent(int seq) {
        return seq == loginSeq;
    }

    private void onAccountProperties(final int seq, AccountProperties data, boolean visitor, String name, String password, String type) {
        accountProperties = data;
        ToKenCompanyInfoVo vo = data.getToKenCompanyInfoVo();
        String token = data.getAuthorization();
        if (visitor) {
            accountType = "visitor";
            accountNo = vo == null ? null : vo.getAccountDemoNo();
            realAccountNo = "";
        } else {
            // The type is taken from the argument, else from the reply, else "real". It is
            // lowercased, so "Demo" still selects the demo number.
            String t = TextUtils.isEmpty(type) ? data.getAccountType() : type;
            accountType = TextUtils.isEmpty(t) ? "real" : t.toLowerCase();
            realAccountNo = vo == null ? "" : vo.getAccountNo();
            if (vo == null) {
                accountNo = null;
            } else {
                // Only "demo" selects the demo number. Any other type gets the real account
                // number.
                accountNo = "demo".equals(accountType) ? vo.getAccountDemoNo() : vo.getAccountNo();
            }
        }

        SpUtils sp = SpUtils.getInstance();
        sp.setToken(token == null ? "" : token);
        if (!visitor && name != null) {
            String pw = password == null ? "" : password;
            // A password of exactly 32 characters is taken to be an MD5 hex already and saved as
            // is. Any other password is hashed first, so "abc" is saved as its 32-character MD5
            // hex.
            String md5 = pw.length() == 32 ? pw : ByteString.encodeUtf8(pw).md5().hex();
            sp.setLoginName(name);
            sp.setLoginPassword(name, md5);
            sp.setLoginType(name, accountType);
            sp.setListPassword(name, md5);
            sp.setLoginList(name, md5, sp.getLoginList());
        }

        // The previous account's positions, orders and profit are cleared before the new socket
        // login, so nothing of theirs is mixed into the new account's figures.
        DMPositionManager.getInstance().clear();
        DMPendingManager.getInstance().clear();
        DMManager.getInstance().mTotalProfitLoss = 0;
        if (visitor) {
            DMManager.getInstance().clearSelfSymbols();
        }

        // The flags are reset before connect. An answer on the new connection can then only set
        // them, never find stale values.
        synchronized (this) {
            wsLoginOk = false;
            symbolsLoaded = false;
            productionLoaded = false;
        }
        QuoteClient quoteClient = QuoteClient.getInstance();
        // the old connection is dropped first, so nothing of it reaches the new login
        quoteClient.closeWs();
        // The callback is set before connect, so the first answers of the connection are not
        // missed.
        quoteClient.setCallBack(new QuoteClient.CallBack() {
            @Override
            public void onLoginRet(boolean ok, String msg) {
                if (!isCurrent(seq)) {
                    return;
                }
                if (ok) {
                    synchronized (DMLoginManager.this) {
                        wsLoginOk = true;
                    }
                    checkLoginDone(seq);
                } else {
                    QuoteClient.getInstance().clearCallBack();
                    RxBus.getInstance().post("Login_Fail", msg == null ? "" : msg);
                }
            }

            // This does not check seq itself. checkLoginDone drops it if a newer login has
            // started.
            @Override
            public void onSymbolList() {
                synchronized (DMLoginManager.this) {
                    symbolsLoaded = true;
                }
                checkLoginDone(seq);
            }

            @Override
            public void onProductionInfo() {
                synchronized (DMLoginManager.this) {
                    productionLoaded = true;
                }
                checkLoginDone(seq);
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isCurrent(seq)) {
                    return;
                }
                QuoteClient.getInstance().clearCallBack();
                RxBus.getInstance().post("Login_Fail", String.valueOf(t.getMessage()));
            }
        });
        quoteClient.connect(token);
    }

    private void checkLoginDone(int seq) {
        synchronized (this) {
            // All three conditions must hold for the current seq. The last of them to arrive is
            // the one that finishes the login.
            if (seq != loginSeq || !wsLoginOk || !symbolsLoaded || !productionLoaded) {
                return;
            }
        }
        // the login is over: later symbol lists or a lost connection are no longer its business
        QuoteClient.getInstance().clearCallBack();
        // hasGuest reads the accountType set in onAccountProperties for this login.
        if (!hasGuest()) {
            DMHttpService.getConfigInfo();
            DMManager.getInstance().getSelfSymbols();
        } else {
            // a visitor's scheme is kept on the device only (SpUtils.setColorType)
            DMConfig.COLOR_STATUS = SpUtils.getInstance().getColorType();
            RxBus.getInstance().post("color_changed", "color changed");
        }
        RxBus.getInstance().post("Login_suc", "");
    }

    public String getAccountCurrency() {
        if (accountProperties != null && accountProperties.getToKenCompanyInfoVo() != null
                && !TextUtils.isEmpty(accountProperties.getToKenCompanyInfoVo().getCurrency())) {
            return accountProperties.getToKenCompanyInfoVo().getCurrency();
        }
        // With no currency from the server, USD is the default.
        return "USD";
    }

    /** The account currency's Chinese name, e.g. 美元 for USD. */
    public String getAccountSimplify() {
        String currency = getAccountCurrency();
        if ("USD".equalsIgnoreCase(currency)) {
            return "美元";
        } else if ("HKD".equalsIgnoreCase(currency)) {
            return "港元";
        } else if ("CNY".equalsIgnoreCase(currency)) {
            return "人民币";
        }
        // Any other code is returned unchanged, such as "EUR".
        return currency;
    }

    /** The components of the "mine" page (code MineIndex) of the account's UI pages. */
    public ArrayList<UiComponent> getMineDataList() {
        // Never returns null. The list is empty when there are no account properties, no pages or
        // no MineIndex page.
        ArrayList<UiComponent> list = new ArrayList<>();
        if (accountProperties == null || accountProperties.getUiPageList() == null) {
            return list;
        }
        for (UiPageList page : accountProperties.getUiPageList()) {
            if (MINE_PAGE_CODE.equalsIgnoreCase(page.getCode()) && page.getUiModules() != null) {
                for (UiModules modules : page.getUiModules()) {
                    if (modules.getUiComponent() != null) {
                        list.addAll(modules.getUiComponent());
                    }
                }
            }
        }
        return list;
    }

    /** Web page of the open-account screen: key "openRealAccount" or "openDemoAccount". */
    public String getWebUrl(String key) {
        // For example, key "openRealAccount" gives WEB_URL/appkey/register/openRealAccount/1.
        return DMConfig.WEB_URL + "/" + DMConfig.HTTP_APPKEY + "/register/" + key + "/1";
    }

    /** Whether a password can be reset by e-mail (transBaseConfigVo "allowEmail"). */
    public boolean allowEmail() {
        return configFlag("allowEmail", false);
    }

    /** Whether a password can be reset by phone (transBaseConfigVo "allowPhone"). */
    public boolean allowPhone() {
        return configFlag("allowPhone", true);
    }

    /**
     * missing is the answer when there are no properties or no such key. allowEmail then gives
     * false and allowPhone gives true.
     */
    private boolean configFlag(String key, boolean missing) {
        if (accountProperties == null || accountProperties.getTransBaseConfigVo() == null) {
            return missing;
        }
        Map<String, ?> config = accountProperties.getTransBaseConfigVo();
        Object value = config.get(key);
        if (value == null) {
            return missing;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = String.valueOf(value);
        // A Boolean is taken as is. Only "true", "1", "1.0" (the number 1 printed as a double) and
        // "Y" count as true. "yes", 2 or 0 count as false.
        return "true".equalsIgnoreCase(text) || "1".equals(text) || "1.0".equals(text) || "Y".equalsIgnoreCase(text);
    }
}
