/*
 * Builds and sends the app's account, verification-code, message, search, payment-page and agent
 * requests. Most methods fill a request object, give it a head carrying DMConfig.HTTP_APPKEY and a
 * Data part set from the arguments, and hand it with a fixed server path to HttpUtils.post, which
 * answers through the caller's HttpCallBack typed to the expected response. The class keeps no
 * state of its own. getConfigInfo is the one method that handles its own response: it writes
 * DMConfig.COLOR_STATUS and then posts an RxBus event. findAgent reads the account number from
 * DMLoginManager and sends through HttpUtils.postAgent instead.
 */
package com.fentaza.dm.http;

import android.text.TextUtils;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.http.bean.AccountDealsReq;
import com.fentaza.dm.http.bean.AccountProperties;
import com.fentaza.dm.http.bean.AccountPropertiesReq;
import com.fentaza.dm.http.bean.AddSelfSymbolReq;
import com.fentaza.dm.http.bean.AgentFindReq;
import com.fentaza.dm.http.bean.AgentInfo;
import com.fentaza.dm.http.bean.ApprovalStatus;
import com.fentaza.dm.http.bean.CheckMobileExistReq;
import com.fentaza.dm.http.bean.CheckResetPwd;
import com.fentaza.dm.http.bean.CheckVerifyCodeLoginMobile;
import com.fentaza.dm.http.bean.CheckVerifyCodeLoginEmail;
import com.fentaza.dm.http.bean.Deal;
import com.fentaza.dm.http.bean.DelSelfSymbolReq;
import com.fentaza.dm.http.bean.HttpHead;
import com.fentaza.dm.http.bean.ImeiReq;
import com.fentaza.dm.http.bean.MessageInfo;
import com.fentaza.dm.http.bean.MessageInfoReq;
import com.fentaza.dm.http.bean.MessageTotal;
import com.fentaza.dm.http.bean.MessageType;
import com.fentaza.dm.http.bean.SearchItem;
import com.fentaza.dm.http.bean.SearchReq;
import com.fentaza.dm.http.bean.SelfSymbol;
import com.fentaza.dm.http.bean.SendVerifyCode;
import com.fentaza.dm.http.bean.UpdateInfoReq;
import com.fentaza.dm.http.bean.UpdateInfoResp;
import com.fentaza.dm.http.bean.UpdatePasswordReq;
import com.fentaza.dm.http.bean.UrlInfo;
import com.fentaza.dm.http.bean.VerifyCodeLoginResp;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.TimeUtils;

import java.util.ArrayList;

/**
 * Only static request builders live here, with no fields, so each call builds a fresh request
 * object and nothing carries over between calls.
 */
public class DMHttpService {


    /**
     * Fetches the properties of the given account. When accountNo is empty, Data is still attached
     * but none of its setters run. rawPassword tells the server whether passwd is plain: a
     * 32-character value sets it to false, while a value such as "abc123" sets it to true.
     */
    public static void getAccountProperties(String accountNo, String passwd, String userType, HttpCallBack<AccountProperties> callBack) {

        AccountPropertiesReq request = new AccountPropertiesReq();
        // Head and Data are inner classes of the request, so they are created through that same
        // request instance with request.new.
        AccountPropertiesReq.Head head = request.new Head();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        AccountPropertiesReq.Data data = request.new Data();
        if (!TextUtils.isEmpty(accountNo)) {
            data.setAccountNo(accountNo);
            data.setPassWord(passwd);
            data.setAccountType(userType);
            // The imei field gets the fixed text "android" here; the device's own identifier is
            // sent separately by postImei.
            data.setImei("android");
            data.setUtmSource(DMConfig.UTM_SOURCE);
            // a 32-character password is treated as already hashed
            if (passwd.length()==32){
                data.setRawPassword(false);
            } else {
                data.setRawPassword(true);
            }
        }

        request.setData(data);
        request.setHead(head);
        HttpUtils.post("/account/appProperties/getAccountProperties", request, callBack);
    }

    /**
     * Asks for trades from startTime, in milliseconds, up to the moment of the call. The end bound
     * is read from System.currentTimeMillis() here, so a startTime in the future gives a begin
     * bound after the end bound.
     */
    public static void getAccountDeals(long startTime, HttpCallBack<ArrayList<Deal>> callBack) {
        AccountDealsReq request = new AccountDealsReq();
        AccountDealsReq.Head head = request.new Head();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        AccountDealsReq.Data data = request.new Data();

        // The offset is fixed at 8 no matter what the device time zone is. Both bounds come from
        // TimeUtils.getFormatDate, so they are read against the same offset.
        data.setGmt(8);
        data.setBeginTime(TimeUtils.getFormatDate(startTime));
        data.setEndTime(TimeUtils.getFormatDate(System.currentTimeMillis()));

        request.setData(data);
        request.setHead(head);
        HttpUtils.post("/account/api/tradeInfo", request, callBack);

    }

    /**
     * Uses the same request type and path as getAccountDeals but sets only dealId, leaving gmt and
     * both time bounds unset. The callback is still typed as a list of deals, even though this
     * looks up a single id.
     */
    public static void getDealById(long dealId, HttpCallBack<ArrayList<Deal>> callBack) {
        AccountDealsReq request = new AccountDealsReq();
        AccountDealsReq.Head head = request.new Head();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        AccountDealsReq.Data data = request.new Data();

        data.setDealId(dealId);

        request.setData(data);
        request.setHead(head);
        HttpUtils.post("/account/api/tradeInfo", request, callBack);
    }

    public static void getAccountSelfSymbol(HttpCallBack<ArrayList<SelfSymbol>> callBack) {
        // Sends no request object, so unlike the other calls no head and no app key go into the
        // body.
        HttpUtils.post("/account/selfSymbol/list", null, callBack);
    }

    public static void addSelfSymbol(String symbolId, HttpCallBack<SelfSymbol> callBack) {
        AddSelfSymbolReq request = new AddSelfSymbolReq();
        AddSelfSymbolReq.Head head = request.new Head();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        AddSelfSymbolReq.Data data = request.new Data();
        data.setSymbolId(String.valueOf(symbolId));

        request.setData(data);
        request.setHead(head);
        HttpUtils.post("/account/selfSymbol/addSelfSymbol", request, callBack);

    }

    /**
     * The body's Data is a list of ids, and this method puts exactly one symbolId into it.
     */
    public static void delSelfSymbol(String symbolId, HttpCallBack<Object> callBack) {
        DelSelfSymbolReq request = new DelSelfSymbolReq();
        DelSelfSymbolReq.Head head = request.new Head();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        ArrayList<String> data = new ArrayList<>();
        data.add(symbolId);

        request.setData(data);
        request.setHead(head);
        HttpUtils.post("/account/selfSymbol/deleteSelfSymbol", request, callBack);
    }

    /**
     * This call and the deposit and withdraw calls below send only a bare HttpHead as the body.
     * Each answers with a UrlInfo and differs only in the path.
     */
    public static void getAccountSelfInfo(HttpCallBack<UrlInfo> callBack) {
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        HttpUtils.post("/pay/user/userSelfInfo/v2", head, callBack);
    }

    public static void getDepositInfo(HttpCallBack<UrlInfo> callBack) {
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        HttpUtils.post("/pay/fundDepositOnline/v2", head, callBack);
    }

    public static void getWithdrawInfo(HttpCallBack<UrlInfo> callBack) {
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        HttpUtils.post("/pay/fundDrawings/v2", head, callBack);
    }

    /**
     * The callback receives a Boolean saying whether the phone number is already registered.
     */
    public static void checkMobileExist(String phoneNumb, HttpCallBack<Boolean> callBack) {
        CheckMobileExistReq request = new CheckMobileExistReq();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        request.setHead(head);
        CheckMobileExistReq.Data data = request.new Data();
        data.setMobilePhone(phoneNumb);
        request.setData(data);
        HttpUtils.post("/account/open/checkRealMobileIsExit", request, callBack);
    }

    /**
     * Reuses CheckMobileExistReq but fills its email field instead of the phone, and posts to a
     * separate path.
     */
    public static void checkEmailExist(String email, HttpCallBack<Boolean> callBack) {
        CheckMobileExistReq request = new CheckMobileExistReq();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        request.setHead(head);
        CheckMobileExistReq.Data data = request.new Data();
        data.setEmail(email);
        request.setData(data);
        HttpUtils.post("/account/open/checkEmail", request, callBack);
    }

    //type注册：real 修改密码 ：reset
    public static void sendVerifyCode(String type, String phoneNumb, HttpCallBack<String> callBack) {
        SendVerifyCode request = new SendVerifyCode();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        request.setHead(head);
        SendVerifyCode.Data data = request.new Data();
        data.setMobilePhone(phoneNumb);
        data.setMobilePhonePrefix("86");
        data.setType(type);
        request.setData(data);
        HttpUtils.post("/account/open/sendVerifyRealCode", request, callBack);
    }

    //type注册：real 修改密码 ：reset,发送邮件
    public static void sendVerifyCodeEmail(String type, String email, HttpCallBack<String> callBack) {
        SendVerifyCode request = new SendVerifyCode();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        request.setHead(head);
        SendVerifyCode.Data data = request.new Data();
        data.setChannel("EMAIL");
        data.setSendType("EMAIL");
        data.setEmail(email);
        data.setType(type);
        request.setData(data);
        HttpUtils.post("/account/open/sendVerifyRealCode", request, callBack);
    }


    /**
     * 验证手机号，验证码是否正确
     */
    public static void checkResetPwd(String mobileNumb, String accountType, String checkCode, HttpCallBack<Object> callBack) {
        CheckResetPwd request = new CheckResetPwd();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        request.setHead(head);
        CheckResetPwd.Data data = request.new Data();
        data.setCustomerNumber(mobileNumb);
        data.setMobilePhone(mobileNumb);
        data.setType(accountType);
        data.setCheckCode(checkCode);
        request.setData(data);
        HttpUtils.post("/account/open/checkResetPwd", request, callBack);
    }

    /**
     * Carries the same verification code as checkResetPwd together with the new password. The
     * password is passed on as given, with no length check or rawPassword flag as in
     * getAccountProperties.
     */
    public static void resetPwd(String mobileNumb, String accountType, String checkCode, String newPasswd, HttpCallBack<Object> callBack) {
        CheckResetPwd request = new CheckResetPwd();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        request.setHead(head);
        CheckResetPwd.Data data = request.new Data();
        data.setCustomerNumber(mobileNumb);
        data.setMobilePhone(mobileNumb);
        data.setType(accountType);
        data.setCheckCode(checkCode);
        data.setNewPassword(newPasswd);
        request.setData(data);
        HttpUtils.post("/account/open/resetPwd", request, callBack);
    }

    /**
     * Verifies a login code sent by SMS: the prefix is fixed at "86", sendType is "SMS" and type
     * is always "real". The email variant below posts to the same path with sendType "EMAIL".
     */
    public static void checkLoginVerifyCodeMobile(String mobileNumb, String checkCode, HttpCallBack<VerifyCodeLoginResp> callBack) {
        CheckVerifyCodeLoginMobile request = new CheckVerifyCodeLoginMobile();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        request.setHead(head);
        CheckVerifyCodeLoginMobile.Data data = request.new Data();

        data.setMobilePhonePrefix("86");
        data.setMobilePhone(mobileNumb);
        data.setSendType("SMS");
        data.setType("real");  //固定real

        data.setCheckCode(checkCode);

        request.setData(data);
        HttpUtils.post("/account/open/checkLoginVerifyCode", request, callBack);
    }

    /**
     * Sets only the email, sendType and type, with no phone or prefix, so the shared login-check
     * path can tell an email login from a mobile one.
     */
    public static void checkLoginVerifyCodeEmail(String email, String checkCode, HttpCallBack<VerifyCodeLoginResp> callBack) {
        CheckVerifyCodeLoginEmail request = new CheckVerifyCodeLoginEmail();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        request.setHead(head);
        CheckVerifyCodeLoginEmail.Data data = request.new Data();

        data.setEmail(email);
        data.setSendType("EMAIL");
        data.setType("real");  //固定real

        data.setCheckCode(checkCode);

        request.setData(data);
        HttpUtils.post("/account/open/checkLoginVerifyCode", request, callBack);
    }

    /**
     * The new password is written to both password1 and password2, so a server-side check that the
     * two match always passes; the old password goes in password.
     */
    public static void updatePasswd(String oldPassword, String newPassword, HttpCallBack<Object> callBack) {
        UpdatePasswordReq request = new UpdatePasswordReq();
        UpdatePasswordReq.Head head = request.new Head();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        UpdatePasswordReq.Data data = request.new Data();
        data.setPassword(oldPassword);
        data.setPassword1(newPassword);
        data.setPassword2(newPassword);
        request.setHead(head);
        request.setData(data);
        HttpUtils.post("/account/api/updatePassword", request, callBack);
    }

    /**
     * Stores the int type on the server. getConfigInfo reads the same setting back and applies it.
     */
    public static void updateConfigInfo(int type, HttpCallBack<UpdateInfoResp> callBack) {
        UpdateInfoReq request = new UpdateInfoReq();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        UpdateInfoReq.Data data = request.new Data();
        data.setType(type);
        request.setHead(head);
        request.setData(data);
        HttpUtils.post("/account/appProperties/saveOrUpdateUserConfiInfo", request, callBack);

    }

    /**
     * Takes no callback and applies the result globally. On a non-null response it overwrites
     * DMConfig.COLOR_STATUS and broadcasts "color_changed". A null response or a failure is
     * ignored, which leaves COLOR_STATUS unchanged.
     */
    public static void getConfigInfo() {
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        HttpUtils.post("/account/appProperties/getUserConfiInfo", head, new HttpCallBack<UpdateInfoResp>() {
            @Override
            public void onSuccess(UpdateInfoResp data) {
                if (data != null) {
                    // The field is written before the event is posted, so subscribers that react
                    // to "color_changed" read the new value.
                    DMConfig.COLOR_STATUS = data.getType();
                    RxBus.getInstance().post("color_changed", "color changed");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }

    //获取消息设置类型列表
    public static void getMessageTypeList(HttpCallBack<ArrayList<MessageType>> callBack) {
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        HttpUtils.post("/account/message/type", head, callBack);
    }

    //查询当前消息总数
    public static void searchMessageTotal(String type, String trace, String status, HttpCallBack<MessageTotal> callBack) {
        // type is stored through setTypes. type, trace and status are passed through unchanged,
        // and null values are not filtered here.
        MessageInfoReq request = new MessageInfoReq();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        MessageInfoReq.Data data = request.new Data();
        data.setTypes(type);
        data.setTrace(trace);
        data.setStatus(status);

        request.setHead(head);
        request.setData(data);
        HttpUtils.post("/account/message/total", request, callBack);
    }

    //更新消息消息状态
    public static void updateMessageSign(String ids, String trace, HttpCallBack<Boolean> callBack) {
        // ids is a single String handed over as is, so any joining of several ids is left to the
        // caller.
        MessageInfoReq request = new MessageInfoReq();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        MessageInfoReq.Data data = request.new Data();
        data.setTrace(trace);
        data.setIds(ids);
        request.setHead(head);
        request.setData(data);
        HttpUtils.post("/account/message/sign", request, callBack);
    }

    /**
     * page_no and page_size are passed through without range checks. The type, trace and status
     * filters are the same ones searchMessageTotal uses.
     */
    public static void getMessageDetailByPage(int page_no, int page_size, String type, String trace, String status, HttpCallBack<MessageInfo> callBack) {
        MessageInfoReq request = new MessageInfoReq();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        MessageInfoReq.Data data = request.new Data();
        data.setTrace(trace);
        data.setTypes(type);
        data.setStatus(status);
        data.setPage_no(page_no);
        data.setPage_size(page_size);
        request.setHead(head);
        request.setData(data);
        HttpUtils.post("/account/message/page", request, callBack);
    }

    /**
     * offset is a String sent as given. The callback is typed as a list of MessageType, the same
     * type getMessageTypeList returns.
     */
    public static void getMessageDetail(String trace, String offset, HttpCallBack<ArrayList<MessageType>> callBack) {
        MessageInfoReq request = new MessageInfoReq();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        MessageInfoReq.Data data = request.new Data();
        data.setTrace(trace);
        data.setOffset(offset);
        request.setHead(head);
        request.setData(data);
        HttpUtils.post("/account/message/get", request, callBack);
    }

    /**
     * Builds the same trace-and-ids request as updateMessageSign but posts it to the delete path.
     */
    public static void delMessage(String ids, String trace, HttpCallBack<ArrayList<MessageType>> callBack) {
        MessageInfoReq request = new MessageInfoReq();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        MessageInfoReq.Data data = request.new Data();
        data.setTrace(trace);
        data.setIds(ids);
        request.setHead(head);
        request.setData(data);
        HttpUtils.post("/account/message/del", request, callBack);
    }

    //搜索
    public static void search(String text, HttpCallBack<ArrayList<SearchItem>> callBack) {
        // The search text goes into the code field, and the page size is fixed at 40 for every
        // query.
        SearchReq request = new SearchReq();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        SearchReq.Data data = request.new Data();
        data.setCode(text);
        data.setPageSize(40);
        request.setHead(head);
        request.setData(data);
        HttpUtils.post("/account/front/productSearch", request, callBack);
    }

    //获取状态
    public static void getAccountStatus(HttpCallBack<ApprovalStatus> callBack) {
        // Reuses SearchReq only as a container for the head and never sets its Data.
        SearchReq request = new SearchReq();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        request.setHead(head);
        HttpUtils.post("/account/front/userStatus", request, callBack);
    }


    //上传oaid
    public static void postImei(String oaid) {
        // An empty or null oaid skips the upload entirely. The callback is null, so the result and
        // any failure are ignored; HttpUtils.post accepts a null callback.
        if (!TextUtils.isEmpty(oaid)) {
            ImeiReq request = new ImeiReq();
            HttpHead head = new HttpHead();
            head.setAppKey(DMConfig.HTTP_APPKEY);
            request.setHead(head);
            ImeiReq.Data data = request.new Data();
            // The oaid value is sent in the request's imei field.
            data.setImei(oaid);
            request.setData(data);
            HttpUtils.post("/account/open/mobile/imei", request, null);
        }
    }

    /**
     * Reads accountNo from the DMLoginManager singleton at call time, so the request carries
     * whatever account is current then. It is sent through HttpUtils.postAgent rather than post.
     */
    public static void findAgent(HttpCallBack<AgentInfo> callBack) {
        AgentFindReq request = new AgentFindReq();
        HttpHead head = new HttpHead();
        head.setAppKey(DMConfig.HTTP_APPKEY);
        request.setHead(head);
        AgentFindReq.Data data = request.new Data();
        data.setB_thirdId(DMLoginManager.getInstance().accountNo);
        request.setData(data);
        HttpUtils.postAgent("/account/third/agent/user/find", request, callBack);
    }
}
