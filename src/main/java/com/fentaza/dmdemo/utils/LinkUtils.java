/*
 * Static navigation helpers that each build an explicit Intent to one screen, attach the extras
 * that screen reads under fixed keys, and launch it, mostly with startActivityForResult and
 * request code 0. A few routes add guards first: the close-result route needs the caller to be the
 * top activity and not a fast repeat click, order entry sends guests to login instead, and login
 * is skipped when the current activity is already the login screen. Deposit and withdraw fetch
 * their target URL over HTTP behind a loading dialog and then open the in-app web page. The
 * channel home route looks up an optional class by reflection and falls back to the default home.
 * No fields are kept, so calls share no state beyond the singletons they query.
 */
package com.fentaza.dmdemo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvenix.common.bean.ChannelInfo;
import com.jalvenix.ui.activity.DMChannelDetailActivity;
import com.jalvenix.ui.activity.DMHomeActivity;
import com.fentaza.dm.base.AppActivities;
import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.UrlInfo;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.DealAdd;
import com.fentaza.dm.websocket.bean.OrderAdd;
import com.fentaza.dm.websocket.bean.QuoteItem;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMAboutUsActivity;
import com.fentaza.dmdemo.ui.activity.DMAssetsActivity;
import com.fentaza.dmdemo.ui.activity.DMCloseSettingsActivity;
import com.fentaza.dmdemo.ui.activity.DMDealDetailActivity;
import com.fentaza.dmdemo.ui.activity.DMForgetPasswordActivity;
import com.fentaza.dmdemo.ui.activity.DMLoginActivity;
import com.fentaza.dmdemo.ui.activity.DMMessageCenterActivity;
import com.fentaza.dmdemo.ui.activity.DMOrderActivity;
import com.fentaza.dmdemo.ui.activity.DMPendingDetailActivity;
import com.fentaza.dmdemo.ui.activity.DMPositionDetailActivity;
import com.fentaza.dmdemo.ui.activity.DMQuoteMoreActivity;
import com.fentaza.dmdemo.ui.activity.DMResultCloseActivity;
import com.fentaza.dmdemo.ui.activity.DMResultOpenActivity;
import com.fentaza.dmdemo.ui.activity.DMResultOrderActivity;
import com.fentaza.dmdemo.ui.activity.DMSearchActivity;
import com.fentaza.dmdemo.ui.activity.DMSettingsActivity;
import com.fentaza.dmdemo.ui.activity.DMSymbolDetailActivity;
import com.fentaza.dmdemo.ui.activity.DMSymbolPropertyActivity;
import com.fentaza.dmdemo.ui.activity.DMUpdatePasswordActivity;
import com.fentaza.dmdemo.ui.activity.DMUpdatePendingActivity;
import com.fentaza.dmdemo.ui.activity.DMWebPageActivity;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Every method takes the caller Activity both as the Intent context and as the launcher, so the
 * new screen's result (if any) returns to that caller with request code 0.
 */
public class LinkUtils {
    public static void linkToCloseResultActivity(Activity activity, DealAdd dealAdd) {
        // When the caller is not the top activity, nothing is launched and no fast-click check is
        // made; the click check runs only for the top activity.
        if (AppActivities.isTopActivity(activity)) {
            if (OtherUtils.isFastClick())
                return;
            Intent intent = new Intent(activity, DMResultCloseActivity.class);
            // The key "dealAdd" must match what DMResultCloseActivity reads, and putExtra accepts
            // the bean only because it is Serializable or Parcelable.
            intent.putExtra("dealAdd", dealAdd);
            activity.startActivityForResult(intent, 0);
        }
    }

    public static void linkToSymbolDetailActivity(Activity activity, long symbolId) {
        Intent intent = new Intent(activity, DMSymbolDetailActivity.class);
        // Keys are spelled "symbolId" here but "symbol_id" in the result screens, so a renamed key
        // must be changed on the matching target too.
        intent.putExtra("symbolId", symbolId);
        activity.startActivityForResult(intent, 0);
    }

    public static void linkToSymbolPropertyActivity(Activity activity, long symbolId) {
        Intent intent = new Intent(activity, DMSymbolPropertyActivity.class);
        intent.putExtra("symbolId", symbolId);
        activity.startActivityForResult(intent, 0);
    }

    public static void linkToPositionDetailActivity(Activity activity, long positionId) {
        Intent intent = new Intent(activity, DMPositionDetailActivity.class);
        intent.putExtra("positionId", positionId);
        activity.startActivityForResult(intent, 0);
    }


    public static void linkToOrderActivity(Activity activity,long symbolId,int direction) {
        // A guest is routed through linkToLoginActivity, which may itself do nothing if login is
        // already showing; symbolId and direction are then dropped.
        if (DMLoginManager.getInstance().hasGuest()) {
            linkToLoginActivity(activity);
        } else {
            Intent intent = new Intent(activity, DMOrderActivity.class);
            intent.putExtra("symbolId", symbolId);
            // The direction int is passed on as given, with no range check here.
            intent.putExtra("direction",direction);
            activity.startActivityForResult(intent, 0);
        }
    }





    public static void linkToOpenResultActivity(Activity activity, long symbolId, OrderAdd order,double commission) {
        Intent intent=new Intent(activity,DMResultOpenActivity.class);
        // Same key names as linkToOrderResultActivity, plus a commission double that only the
        // open-result screen receives.
        intent.putExtra("symbol_id",symbolId);
        intent.putExtra("orderAdd",order);
        intent.putExtra("commission",commission);
        activity.startActivityForResult(intent, 0);
    }

    public static void linkToOrderResultActivity(Activity activity, long symbolId, OrderAdd order) {
        Intent intent=new Intent(activity,DMResultOrderActivity.class);
        intent.putExtra("symbol_id",symbolId);
        intent.putExtra("orderAdd",order);
        activity.startActivityForResult(intent, 0);
    }

    public static void linkToSettingsActivity(Activity activity) {
        Intent intent = new Intent(activity, DMSettingsActivity.class);
        activity.startActivityForResult(intent, 0);
    }


    // 跳转登录界面
    public static void linkToLoginActivity(Activity activity) {
        // The check uses the app-wide current activity, not the caller, so a background caller
        // cannot stack a second login screen on top of an open one.
        Activity currentActivity = AppActivities.getSingleton().currentActivity();
        if (!(currentActivity instanceof DMLoginActivity)) {
            Intent intent = new Intent(activity, DMLoginActivity.class);
            activity.startActivityForResult(intent, 0);
        }
    }

    // 跳转网页页面
    public static void linkToWebPageActivity(Activity activity, String webUrl, String mTitle) {
        Intent intent = new Intent(activity, DMWebPageActivity.class);
        // Neither URL nor title is checked for null or empty here; DMWebPageActivity receives them
        // as passed.
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("mTitle", mTitle);
        activity.startActivityForResult(intent, 0);
    }

    public static void linkToSearchActivity(Activity activity){
        Intent intent = new Intent(activity, DMSearchActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    public static void linkToWebPageActivity(Activity activity, String webUrl, String mTitle,int backAction) {
        Intent intent = new Intent(activity, DMWebPageActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("mTitle", mTitle);
        // linkToCsActivity passes 1 for back_action; other callers of the two-argument overload
        // send no back_action extra at all.
        intent.putExtra("back_action",backAction);
        activity.startActivityForResult(intent, 0);
    }

    public static void linkToWebPageActivity(Activity activity, String webUrl,boolean needtitle) {
        Intent intent = new Intent(activity, DMWebPageActivity.class);
        intent.putExtra("webUrl", webUrl);
        // The title is forced to an empty string and needTitle tells the page whether to show a
        // title bar.
        intent.putExtra("mTitle", "");
        intent.putExtra("needTitle", needtitle);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 跳转到客服
     */
    public static void linkToCsActivity(Activity activity) {
        try {
            // A missing config map, a missing key or a non-String value throws inside this try and
            // shows the data error too.
            String value = (String) DMLoginManager.getInstance().accountProperties.getTransBaseConfigVo().get("onlineService");
            // Both a null and an empty service URL end in the data-error toast without opening any
            // page.
            if (TextUtils.isEmpty(value)) {
                ToastUtils.showDataError();
            } else {
                linkToWebPageActivity(activity, value, activity.getString(R.string.cs_on_line),1);
            }
        }catch (Exception e){
            ToastUtils.showDataError();
        }
    }

    /**
     * 跳转到开户页面
     */
    public static void linkToOpenAccountActivity(Activity activity){
        // The path is joined as WEB_URL + "/" + HTTP_APPKEY + "/register/openRealAccount/1", so
        // both config values must be set before this runs.
        String url= DMConfig.WEB_URL +"/"+ DMConfig.HTTP_APPKEY+"/register/openRealAccount/1";
        linkToWebPageActivity(activity,url,activity.getString(R.string.open_real));
    }
    /**
     * 跳转到开户页面
     */
    public static void linkToOpenAccountActivity(Activity activity,String mobile){
        // The mobile value is URL-encoded, so characters like "+" or "&" in it keep their meaning.
        String url= DMConfig.WEB_URL +"/"+ DMConfig.HTTP_APPKEY+"/register/openRealAccount/1?mobile="+Uri.encode(mobile);
        linkToWebPageActivity(activity,url,activity.getString(R.string.open_real));
    }

    /**
     * 跳转到资金详情
     */
    public static void linkToAssetsDetailList(Activity activity){
        // Built the same way as the open-account URL, with "/mine/fundingDetails" as the last path
        // part.
        String url= DMConfig.WEB_URL +"/"+ DMConfig.HTTP_APPKEY+"/mine/fundingDetails";
        linkToWebPageActivity(activity,url,activity.getString(R.string.assets_detail));
    }

    /**
     * 跳转到首页,并关闭其他页面
     */
    public static void linkToMainActivity(Activity activity) {
        // Finishing runs before the new Intent is built and started, so the home screen launched
        // next is not among the activities finished by this call.
        AppActivities.getSingleton().finishAllActivities();
        Intent intent = new Intent(activity, DMHomeActivity.class);
        // Plain startActivity: unlike most routes here, the caller gets no result back.
        activity.startActivity(intent);
    }

    public static void linkToAboutUsActivity(Activity activity){
        Intent intent = new Intent(activity, DMAboutUsActivity.class);
        activity.startActivity(intent);
    }

    public static void linkToCloseSettingActivity(Activity activity) {
        Intent intent = new Intent(activity, DMCloseSettingsActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    public static void linkToDeposit(DMBaseActivity activity){
        // The dialog is shown before the request, and both callbacks dismiss it first, so it
        // closes on success and on failure alike.
        activity.showLoadingDialog();
        DMHttpService.getDepositInfo(new HttpCallBack<UrlInfo>() {
            @Override
            public void onSuccess(UrlInfo data) {
                activity.dismissLoadingDialog();
                // The URL from UrlInfo goes to the web page unchecked; the deposit string resource
                // is the title.
                LinkUtils.linkToWebPageActivity(activity, data.getUrl(), activity.getString(R.string.deposit));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                activity.dismissLoadingDialog();
                // Only the server message is shown; errorCode is ignored.
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    public static void linkToWithdraw(DMBaseActivity activity){
        // Same flow as linkToDeposit, differing only in the request made and the title resource.
        activity.showLoadingDialog();
        DMHttpService.getWithdrawInfo(new HttpCallBack<UrlInfo>() {
            @Override
            public void onSuccess(UrlInfo data) {
                activity.dismissLoadingDialog();
                LinkUtils.linkToWebPageActivity(activity, data.getUrl(), activity.getString(R.string.draw));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                activity.dismissLoadingDialog();
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    public static void linkToPendingDetailActivity(Activity activity, long orderId){
        Intent intent = new Intent(activity, DMPendingDetailActivity.class);
        // order_id is a long here and in linkToUpdatePendingActivity, while deal_id below is a
        // String.
        intent.putExtra("order_id",orderId);
        activity.startActivityForResult(intent, 0);
    }

    public static void linkToDealDetailActivity(Activity activity,String dealId){
        Intent intent=new Intent(activity,DMDealDetailActivity.class);
        intent.putExtra("deal_id",dealId);
        activity.startActivityForResult(intent, 0);
    }

    public static void linkToUpdatePendingActivity(Activity activity,long orderId){
        Intent intent = new Intent(activity, DMUpdatePendingActivity.class);
        intent.putExtra("order_id",orderId);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 跳转到资产详情页面
     */
    public static void linkToAssetsActivity(Activity activity){
        Intent intent = new Intent(activity, DMAssetsActivity.class);
        activity.startActivityForResult(intent, 0);
        // Called right after starting the activity so that this transition uses the
        // window_in/window_stay animation instead of the default.
        activity.overridePendingTransition(R.anim.window_in, R.anim.window_stay);
    }


    /*
     * 跳转到修改密码页面
     */
    public static void linkToUpdatePassword(Activity activity) {
        Intent intent = new Intent(activity, DMUpdatePasswordActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    public static void linkToForgetPassword(Activity activity,String title) {
        Intent intent = new Intent(activity, DMForgetPasswordActivity.class);
        intent.putExtra("title",title);
        activity.startActivityForResult(intent, 0);
    }

    public static void linkToMsgCenterActivity(Activity activity){
        Intent intent = new Intent(activity, DMMessageCenterActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 报价更多页面
     */
    public static void linkToQuoteMoreActivity(Activity activity, String title, ArrayList<QuoteItem> quoteMoreInfo) {
        final Intent intent = new Intent(activity, DMQuoteMoreActivity.class);
        Bundle bundle = new Bundle();
        // ArrayList is Serializable, so the whole quote list is copied into the Bundle; the title
        // also goes in through putSerializable under "title".
        bundle.putSerializable("MoreQuoteData", quoteMoreInfo);
        bundle.putSerializable("title", title);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);

    }


    /**
     * 按渠道跳转到首页,渠道实现不可用时使用默认首页跳转
     */
    public static void linkToMainActivityByChannel(Activity activity) {
        try {
            // The class is loaded by name, so it must exist under this exact package and name with
            // a public no-arg constructor and a public linkToMainActivity(Activity).
            Class clazz = Class.forName("com.fentaza.dmdemo.utils.ChannelLinkUtils");
            Method method = clazz.getMethod("linkToMainActivity", Activity.class);
            // An instance is created for each call, and invoke wraps any exception from the target
            // method, so errors from inside the channel route also reach the catch.
            method.invoke(clazz.newInstance(), activity);
        } catch (Throwable t) {
            // Catching Throwable covers a missing class, missing method, failed instantiation and
            // errors thrown by the channel code; each of these ends in the default home route.
            linkToMainActivity(activity);
        }
    }

    /*
     * 跳转渠道详情
     */
    public static void linkToChannelDetailActivity(Activity activity, ChannelInfo info) {
        Intent intent = new Intent(activity, DMChannelDetailActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("channel_info",info);
        // info must be non-null, because its channel name is read here before the screen is
        // started.
        bundle.putSerializable("title",info.getChannel_name());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }
}
