/*
 * A bridge object whose @JavascriptInterface methods let a page in the WebView open screens,
 * switch tabs, log in and read account and symbol data. Navigation methods pass their work to
 * activity.runOnUiThread, because calls from the page arrive off the UI thread. The two methods
 * that return strings build their JSON on the calling thread instead. When the host activity is
 * DMHomeActivity, a tab is switched in place; otherwise the host finishes with a result code that
 * depends on the target. The activity and WebView given to the constructor are held for as long as
 * the bridge lives.
 */
package com.fentaza.dmdemo.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.jalvenix.ui.activity.DMHomeActivity;
import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.http.JsonUtils;
import com.fentaza.dm.http.bean.AccountProperties;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.GroupSymbolSimple;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMWebPageActivity;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class JsTojava {
    DMBaseActivity activity;
    WebView mWebview;

    public JsTojava(DMBaseActivity activity, WebView webview) {
        // 构造函数
        this.activity = activity;
        this.mWebview = webview;
    }

    @JavascriptInterface
    public void appOpenBrower(final String url) {
        // Each bridge method first shows a debug toast naming the call and its arguments.
        ToastUtils.showDebug("JsToJava->appOpenBrower url=" + url);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The URL is passed unchanged to whichever app handles ACTION_VIEW for it.
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void appOpenNewpage(final String url, final String title) {
        ToastUtils.showDebug("JsToJava->appOpenNewpage url=" + url+" title="+title);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A title of "undefined", in any letter case, is replaced by an empty title, e.g.
                // appOpenNewpage(u, "Undefined") opens u with "" as its title.
                if ("undefined".equalsIgnoreCase(title)) {
                    LinkUtils.linkToWebPageActivity(activity, url, "");
                } else {
                    LinkUtils.linkToWebPageActivity(activity, url, title);
                }
            }
        });
    }

    @JavascriptInterface
    public void appOpenNewpage(final String url) {
        ToastUtils.showDebug("JsToJava->appOpenNewpage url=" + url);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinkUtils.linkToWebPageActivity(activity, url, "");
            }
        });
    }

    @JavascriptInterface
    public void appSetTitle(final String title) {
        ToastUtils.showDebug("JsToJava->appSetTitle title=" + title);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a DMWebPageActivity host has a title to set; any other host ignores the
                // call.
                if (activity instanceof DMWebPageActivity) {
                    ((DMWebPageActivity) activity).setAppTitle(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void appGoHome() {

    }

    @JavascriptInterface
    public void appGoQuote() {
        ToastUtils.showDebug("JsToJava->appGoQuote");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A home host switches to tab 1; any other host finishes with result 505, which
                // its caller receives if it started it for a result.
                if (activity instanceof DMHomeActivity) {
                    ((DMHomeActivity) activity).setTab(1);
                } else {
                    activity.setResult(505);
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void appGoChart(final String symbolId) {
        ToastUtils.showDebug("JsToJava->appGoChart symbolId=" + symbolId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Long.valueOf throws NumberFormatException for text such as "abc", an empty
                    // string or null; the catch turns that into the symbol_error toast instead of
                    // an exception on the UI thread.
                    long id = Long.valueOf(symbolId);
                    LinkUtils.linkToSymbolDetailActivity(activity, id);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(activity.getString(R.string.symbol_error));
                }
            }
        });
    }

    @JavascriptInterface
    public void appGoNewOrder(final String symbolId) {
        ToastUtils.showDebug("JsToJava->appGoNewOrder symbolId=" + symbolId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long id = Long.valueOf(symbolId);
                    // When no direction is given, the order screen opens with direction 1.
                    LinkUtils.linkToOrderActivity(activity, id, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(activity.getString(R.string.symbol_error));
                }
            }
        });
    }

    @JavascriptInterface
    public void appGoNewOrder(final String symbolId, final String direction) {
        ToastUtils.showDebug("JsToJava->appGoNewOrder symbolId=" + symbolId + " direction=" + direction);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long id = Long.valueOf(symbolId);
                    // A direction that is not a number, such as "buy", fails here just like a bad
                    // id and shows the same symbol_error toast.
                    int dir = Integer.valueOf(direction);
                    LinkUtils.linkToOrderActivity(activity, id, dir);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(activity.getString(R.string.symbol_error));
                }
            }
        });
    }

    @JavascriptInterface
    public void appGoLogin() {
        ToastUtils.showDebug("JsToJava->appGoLogin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinkUtils.linkToLoginActivity(activity);
            }
        });
    }

    @JavascriptInterface
    public void appGoRegister() {
        ToastUtils.showDebug("JsToJava->appGoRegister");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinkUtils.linkToOpenAccountActivity(activity);
            }
        });
    }

    @JavascriptInterface
    public void appGoRegister(final String mobile) {
        ToastUtils.showDebug("JsToJava->appGoRegister");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinkUtils.linkToOpenAccountActivity(activity, mobile);
            }
        });
    }

    @JavascriptInterface
    public void appGoCS() {
        ToastUtils.showDebug("JsToJava->appGoCS");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinkUtils.linkToCsActivity(activity);
            }
        });

    }

    @JavascriptInterface
    public void appGoWithdrawal() {
        ToastUtils.showDebug("JsToJava->appGoWithdrawal");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinkUtils.linkToWithdraw(activity);
            }
        });
    }

    @JavascriptInterface
    public void appGoDeposit() {
        ToastUtils.showDebug("JsToJava->appGoDeposit");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinkUtils.linkToDeposit(activity);
            }
        });
    }

    @JavascriptInterface
    public void appGoAssets() {
        ToastUtils.showDebug("JsToJava->appGoAssets");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guests are sent to the login screen instead of the assets screen.
                if (DMLoginManager.getInstance().hasGuest()) {
                    LinkUtils.linkToLoginActivity(activity);
                } else {
                    LinkUtils.linkToAssetsActivity(activity);
                }
            }
        });
    }

    @JavascriptInterface
    public void appGoPositionList() {
        ToastUtils.showDebug("JsToJava->appGoPositionList");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the home screen this selects tab 2 and then index 0 inside it; the order and
                // deal lists use indexes 1 and 2. Elsewhere the host finishes with result 501,
                // while those two lists use 502 and 503.
                if (activity instanceof DMHomeActivity) {
                    ((DMHomeActivity) activity).setTab(2);
                    ((DMHomeActivity) activity).updateTab(0);
                } else {
                    activity.setResult(501);
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void appGoOrderList() {
        ToastUtils.showDebug("JsToJava->appGoOrderList");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof DMHomeActivity) {
                    ((DMHomeActivity) activity).setTab(2);
                    ((DMHomeActivity) activity).updateTab(1);
                } else {
                    activity.setResult(502);
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void appGoDealList() {
        ToastUtils.showDebug("JsToJava->appGoDealList");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof DMHomeActivity) {
                    ((DMHomeActivity) activity).setTab(2);
                    ((DMHomeActivity) activity).updateTab(2);
                } else {
                    activity.setResult(503);
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void appGoMine() {
        ToastUtils.showDebug("JsToJava->appGoMine");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tab 3 on the home screen; any other host finishes with result 506.
                if (activity instanceof DMHomeActivity) {
                    ((DMHomeActivity) activity).setTab(3);
                } else {
                    activity.setResult(506);
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void appGoBack() {
        ToastUtils.showDebug("JsToJava->appGoBack");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Web history is walked back first; only when the WebView has no earlier page does
                // the activity handle Back.
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    activity.onBackPressed();
                }
            }
        });
    }

    @JavascriptInterface
    public void appClose() {
        ToastUtils.showDebug("JsToJava->appClose");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a DMWebPageActivity host closes; from any other host the call does nothing.
                if (activity instanceof DMWebPageActivity) {
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void appAccountLogin(final String prefix, final String phone, final String passwd, final String go){
        ToastUtils.showDebug("JsToJava->appAccountLogin prefix="+prefix+" phone"+phone+" go"+go);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The "login" event is posted before login starts, so subscribers receive it
                // whether or not the login then succeeds.
                RxBus.getInstance().post("login", "login");
                // A null go keeps whatever actionAfterLogin already held instead of clearing it.
                if (go != null) {
                    DMLoginManager.getInstance().actionAfterLogin = go;
                }
                // Logs in with the account type "real"; the password is left out of the debug
                // toast above.
                DMLoginManager.getInstance().login(activity, phone, passwd, "real");
            }
        });

    }

    @JavascriptInterface
    public String appAccountInfo(){
        ToastUtils.showDebug("JsToJava->appAccountInfo");
        // The result starts as an empty AccountProperties, so a guest or a page from another
        // domain still gets a JSON object, just without company info, token or trade config.
        AccountProperties accountProperties = new AccountProperties();
        AccountProperties accountProperty = DMLoginManager.getInstance().accountProperties;
        // only a page of the app's own web domains gets the account and its token
        if (accountProperty != null && isAppPage()) {
            accountProperties.setToKenCompanyInfoVo(accountProperty.getToKenCompanyInfoVo());
            // The token is read from SpUtils, not from the stored account properties.
            accountProperties.setAuthorization(SpUtils.getInstance().getToken());
            accountProperties.setTransBaseConfigVo(accountProperty.getTransBaseConfigVo());
        }
        return JsonUtils.toJson(accountProperties);
    }

    /** Whether the page shown comes from one of the app's web domains (read on the UI thread, as WebView asks). */
    private boolean isAppPage() {
        // The check runs as a FutureTask posted to the UI thread, and get() below blocks the
        // calling thread until it finishes.
        FutureTask<Boolean> check = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Uri page = Uri.parse(mWebview.getUrl());
                // WEB_ARR is copied, so adding WEB_URL leaves the shared config list unchanged.
                ArrayList<String> domains = new ArrayList<>(DMConfig.WEB_ARR);
                domains.add(DMConfig.WEB_URL);
                for (String domain : domains) {
                    Uri app = Uri.parse(domain);
                    if (page.getHost() != null && page.getHost().equalsIgnoreCase(app.getHost())
                            && TextUtils.equals(page.getScheme(), app.getScheme()) && page.getPort() == app.getPort()) {
                        return true;
                    }
                }
                return false;
            }
        });
        activity.runOnUiThread(check);
        try {
            // Any failure, such as a null page URL making Uri.parse throw or an interrupted wait,
            // yields false, and the account data is withheld.
            return check.get();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @JavascriptInterface
    public String appGroupSymbolList(){
        ToastUtils.showDebug("JsToJava->appGroupSymbolList");
        // Symbols come out in the iteration order of the map's values; an empty map leaves an
        // empty list to serialise.
        Collection<GroupSymbol> values = DMManager.getInstance().groupSymbolList.values();
        ArrayList<GroupSymbolSimple> groupSymbolSimpleList = new ArrayList<>();
        for(GroupSymbol groupSymbol : values){
            // Each symbol is reduced to four short fields: cn for the simplified name, sn for the
            // short name, dt for digits, and id.
            GroupSymbolSimple groupSymbolSimple = new GroupSymbolSimple();
            groupSymbolSimple.setCn(groupSymbol.getSimplified());
            groupSymbolSimple.setSn(groupSymbol.getShort_name());
            groupSymbolSimple.setDt(groupSymbol.getDigits());
            groupSymbolSimple.setId(groupSymbol.getId());
            groupSymbolSimpleList.add(groupSymbolSimple);
        }
        return JsonUtils.toJson(groupSymbolSimpleList);
    }
}
