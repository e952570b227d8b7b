/*
 * Runs the app's start screen: it loads error-code text from assets, fetches a remote JSON config
 * (or a bundled asset if that fails), and stores the URLs, tabs and flags it finds in DMConfig,
 * SpUtils and CustomSpUtils. After config, a first launch with privacy text shows a privacy
 * dialog, and the user's answer arrives as an RxBus event. Otherwise, or after acceptance, it
 * either opens a configured URL or checks for an app update. The update dialog can download and
 * install an APK, and skipping it leads to login. The login result also comes back over RxBus and
 * either opens the main screen or retries as a visitor.
 */
package com.fentaza.dmdemo.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.jalvenix.common.bean.ConfigResp;
import com.jalvenix.common.bean.CustomBean;
import com.jalvenix.ui.view.PrivacyDialog;
import com.jalvenix.utils.CustomSpUtils;
import com.jalvenix.utils.PackageUtils;
import com.google.gson.Gson;
import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.common.Logger;
import com.fentaza.dm.http.HttpUtils;
import com.fentaza.dm.http.HttpUtils2;
import com.fentaza.dm.http.JsonErrorException;
import com.fentaza.dm.http.JsonUtils;
import com.fentaza.dm.http.bean.CheckVersionResp;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.BuildConfig;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.manager.DMSdkManager;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.base.MyApplication;
import com.fentaza.dmdemo.ui.common.UiEvent;
import com.fentaza.dmdemo.ui.view.UpdateDialog;
import com.fentaza.dmdemo.utils.LinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class DMStartActivity extends DMBaseActivity implements EasyPermissions.PermissionCallbacks  {

    PrivacyDialog privacyDialog;
    /**
     * Built only by updateVersion; onPermissionGranted later calls download on it and
     * onActivityResult calls installApk on it, so both stay no-ops until an update dialog exists.
     */
    UpdateDialog updateDialog;
    /**
     * Counts visitor logins retried after a Login_Fail event; incremented before each retry and
     * never reset here.
     */
    public int guestLoginTime = 0;

    /**
     * Chooses what onPermissionGranted does: 0 runs the startup config path, and 1 (set by the
     * update dialog's positive button) starts the APK download instead.
     */
    public  int requestPermissionTag = 0;

    /**
     * Default config address, used only when PackageUtils reports no channel for this build.
     */
    private String configUrl = "https://config.example/appconfig/app_oppo.json";

    /**
     * 权限数组(按需设置)
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @Override
    public int getResourceID() {
        return R.layout.activity_dm_start;
    }

    @Override
    public void initCheck() {
        MyApplication.APP_STATUS = MyApplication.APP_STATUS_NORMAL;
    }

    @Override
    public void initViews() {
        // Starts the whole startup chain; requestPermission goes straight on to
        // onPermissionGranted.
        requestPermission();
    }

    /**
     * Shared continuation for initViews, the update dialog and both EasyPermissions callbacks, so
     * granted and denied permissions lead to the same flow.
     */
    private void onPermissionGranted(){
        //开始计时
        DMLoginManager.getInstance().startTime = System.currentTimeMillis();

        // Tag 0 means first run through the startup path; any other value with an existing update
        // dialog means the user chose to download.
        if(requestPermissionTag == 0){
            // 加载错误码
            initErrorCode();

            // A non-empty channel switches to a per-channel file on the second config host, e.g.
            // channel "abc" gives app_abc.json.
            String channel = PackageUtils.getChannel(this);
            if(!TextUtils.isEmpty(channel)){
                configUrl = "https://config2.example/appconfig/"+"app_"+channel+".json";
            }

            // 加载配置
            getUrlConfig();

        }else if(updateDialog != null){
            updateDialog.download();
        }
    }

    /**
     * 初始化错误码
     */
    private void initErrorCode(){

        // Lines are joined without separators, which does not matter for JSON; on any read or
        // parse error the exception is printed and HttpUtils.errCodeMap keeps whatever it held
        // before.
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = getAssets();
        //使用IO流读取json文件内容
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("err_code.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            Gson gson = new Gson();
            // Gson turns the JSON object into an untyped Map, so values come back as whatever Gson
            // picks for each JSON type.
            HttpUtils.errCodeMap = gson.fromJson(stringBuilder.toString(), Map.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 版本更新
     */
    private void checkVersion(){
        // Report the app number, channel, platform, transaction id and current version code so the
        // server can decide whether an update applies.
        Map<String, String> map = new HashMap<>();
        map.put("appNo", DMConfig.APP_NO);
        map.put("chlNo", DMConfig.UTM_SOURCE);
        map.put("systemType", "Android");
        map.put("transId", BuildConfig.TRANS_ID);
        map.put("versionNo", String.valueOf(BuildConfig.VERSION_CODE));
        HttpUtils2.post(DMConfig.CHECK_UPDATE_URL, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    CheckVersionResp data = JsonUtils.fromJson(response, CheckVersionResp.class);
                    // The update dialog is shown only when code is 0, forceStatus is not -1 and
                    // upAddress starts with "http"; every other reply, a parse error or a network
                    // failure goes straight to login.
                    if (data.getCode() == 0) {
                        if (data.getData().getForceStatus() == -1
                                || TextUtils.isEmpty(data.getData().getUpAddress())
                                || !data.getData().getUpAddress().startsWith("http")) {
                            //不更新
                            login();
                        } else {
                            //更新
                            updateVersion(data.getData());
                        }
                    } else {
                        login();
                    }
                } catch (JsonErrorException e) {
                    e.printStackTrace();
                    login();
                }

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                login();
            }
        });
    }

    /**
     * 获取 url 配置文件
     */
    private void getUrlConfig(){

        // Both branches end in parseConfig, so the startup flow continues whether or not the
        // remote file loads.
        HttpUtils2.get(configUrl, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Logger.i("配置文件"+(t));
                Log.i("ConfigTest", "配置文件"+t);

                parseConfig(t);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // An empty string tells parseConfig to use the bundled config asset instead.
                parseConfig("");

                Log.i("ConfigTest", "onFailure"+errorMsg);
            }
        });
    }

    private void startCheckVersion(){
        // A configured OPEN_URL replaces the update check and login: the web page opens and this
        // screen finishes.
        if(TextUtils.isEmpty(DMConfig.OPEN_URL)){
            checkVersion();
        }else {
            // 直接打开 url 配置
            LinkUtils.linkToWebPageActivity(this, DMConfig.OPEN_URL, false);
            finish();
        }

    }

    /**
     * Reads a whole asset as UTF-8 text and returns an empty string if opening or reading throws.
     */
    public String getJson(Context context, String fileName) {
        String resultString = "";
        try (InputStream inputStream = context.getResources().getAssets().open(fileName)) {
            // The buffer is sized from available() and filled with a single read call.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            resultString = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }
    /**
     * 解析 Config 配置文件
     * @param config
     */
    private void parseConfig(String config){
        // Remote text is tried first; an empty argument loads the asset named by
        // MyApplication.Config_file, if that name is set.
        boolean isDefault = TextUtils.isEmpty(config);
        if(isDefault){
          String file_name = MyApplication.Config_file;
            if(!TextUtils.isEmpty(file_name)){
                config =getJson(this,file_name);
            }
        }
        try {
            ConfigResp data = JsonUtils.fromJson(config, ConfigResp.class);
            if(data.getCustom() != null){
                CustomSpUtils.getInstance().addCustomPages(data.getCustom());
            }

            // Tab paths are copied in config order and saved only when at least one tab exists, so
            // an empty tab list leaves the stored tabs unchanged.
            if (data.getCustom() != null && data.getCustom().getTabs() != null && data.getCustom().getTabs().size() != 0) {

                ArrayList<String> tabs = new ArrayList<>();

                if (data.getCustom().getTabs().size() != 0) {

                    for (int i = 0; i < data.getCustom().getTabs().size(); i++) {
                        tabs.add(data.getCustom().getTabs().get(i).getPath());
                    }

                }
                SpUtils.getInstance().addTabs(tabs);
            }
            // Display paths and server URLs are stored before OPEN_URL, UTM_SOURCE and
            // MEDIUM_CODE, and all of them before checkFirstLauncher, which reads OPEN_URL later
            // through startCheckVersion.
            checkJsonDisplay(data);
            checkJsonHttpUrl(data);

            Log.i("ConfigTest", "data:"+JsonUtils.toJson(data));

            if(data.getCustom() != null && data.getCustom().getOpenUrl() != null) {
                DMConfig.OPEN_URL = data.getCustom().getOpenUrl();
            }
            // A null value from the config leaves the existing DMConfig field untouched, so only
            // keys that are present override the defaults.
            if(data.getCustom() != null){
                CustomBean custom = data.getCustom();
                if(custom.getOpenUrl() != null) {
                    DMConfig.OPEN_URL = data.getCustom().getOpenUrl();
                }
                if(custom.getUtm() != null){
                    DMConfig.UTM_SOURCE = custom.getUtm();
                }
                if(custom.getMedium() != null) {
                    DMConfig.MEDIUM_CODE = custom.getMedium();
                }
            }

            // Runs only after a parse with no exception; a failure skips the privacy and version
            // steps for this attempt.
            checkFirstLauncher();

        } catch (Exception ex) {
            ex.printStackTrace();
            // the bundled config is the fallback of the remote one, tried once
            if (!isDefault) {
                parseConfig("");
            }
        }
    }

    /**
     * Each URL group with a non-empty url is written both to DMConfig and to SpUtils; the three
     * business domains are also appended to DMConfig.WEB_ARR.
     */
    private void checkJsonHttpUrl(ConfigResp data) {
        if(data.getHttp() == null) return;
        ConfigResp.HttpBean.BaseUrlBean baseUrl = data.getHttp().getBaseUrl();
        ConfigResp.HttpBean.BaseUrlBean businessDomain = data.getHttp().getBusinessDomain();
        ConfigResp.HttpBean.BaseUrlBean businessDomain2 = data.getHttp().getBusinessDomain2();
        ConfigResp.HttpBean.BaseUrlBean businessDomain3 = data.getHttp().getBusinessDomain3();
        ConfigResp.HttpBean.BaseUrlBean socketUrl = data.getHttp().getSocketUrl();

        if(baseUrl != null) {
           String httpUrl = data.getHttp().getBaseUrl().getUrl();
           if(!TextUtils.isEmpty(httpUrl)){
               DMConfig.HTTP_URL = httpUrl;
               SpUtils.getInstance().setHttpUrl(httpUrl);
           }
        }
        if(businessDomain != null) {
            String webUrl = data.getHttp().getBusinessDomain().getUrl();
            if(!TextUtils.isEmpty(webUrl)){
                DMConfig.WEB_URL = webUrl;
                DMConfig.WEB_ARR.addLast(webUrl);
                SpUtils.getInstance().setWebUrl(webUrl);
            }
        }
        if(businessDomain2 != null) {
            String webUrl2 = data.getHttp().getBusinessDomain2().getUrl();
            if(!TextUtils.isEmpty(webUrl2)){
                DMConfig.WEB_URL2 = webUrl2;
                DMConfig.WEB_ARR.addLast(webUrl2);
                SpUtils.getInstance().setWebUrl2(webUrl2);
            }
        }
        if(businessDomain3 != null) {
            String webUrl3 = data.getHttp().getBusinessDomain3().getUrl();
            if(!TextUtils.isEmpty(webUrl3)){
                DMConfig.WEB_URL3 = webUrl3;
                DMConfig.WEB_ARR.addLast(webUrl3);
                SpUtils.getInstance().setWebUrl3(webUrl3);
            }
        }
        if(socketUrl != null) {
           String wsUrl = data.getHttp().getSocketUrl().getUrl();
           if(!TextUtils.isEmpty(wsUrl)){
               DMConfig.WS_URL = wsUrl;
               SpUtils.getInstance().setWsUrl(wsUrl);
           }
        }

        // The web URL finally becomes the first entry of WEB_ARR. Because new domains are appended
        // at the end, an entry that was already there keeps priority. For example, with an empty
        // list and only businessDomain2 and businessDomain3 set, WEB_URL ends up as
        // businessDomain2's url.
        DMConfig.WEB_URL = DMConfig.WEB_ARR.get(0);
        SpUtils.getInstance().setWebUrl(DMConfig.WEB_ARR.get(0));

    }

    private void checkJsonDisplay(ConfigResp data) {

        // Paths are saved only when a display section exists and its status is false; with status
        // true nothing is stored.
        if (data.getDisplay() != null && !data.getDisplay().isStatus()) {
            ArrayList<String> path = new ArrayList<>();
            if (data.getDisplay().getPath().size() != 0) {
                for (int i = 0; i < data.getDisplay().getPath().size(); i++) {
                    path.add(data.getDisplay().getPath().get(i));
                }
            }
            SpUtils.getInstance().addPaths(path);
        }
    }


    private void updateVersion(CheckVersionResp.DataBean data){
        // Only forceStatus 1 makes the dialog forced; other values that reach here give an
        // optional update.
        boolean isForce = data.getForceStatus() == 1;
        updateDialog = new UpdateDialog.Builder(this)
                .setIsForce(isForce)
                .setDownloadUrl(data.getUpAddress())
                .setTitles(getString(R.string.new_version_title))
                .setContent(data.getVersionDes())
                .setOnNegativeButton(new UpdateDialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {
                        login();
                    }
                })
                .setPositiveButton(new UpdateDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        // 开始下载
                        requestPermissionTag = 1;
                        requestPermission();

                    }
                }).build();

        updateDialog.show();
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW for it, such as a browser or a deep-link
     * target.
     */
    private void startWebFromScheme(String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
    private void checkFirstLauncher() {
        boolean is_first_launcher = CustomSpUtils.getInstance().getFirstLauncher();
        // The privacy dialog needs both a first-launch flag and stored privacy text; its accept or
        // reject answer comes back through the EVENT_HOME_PRIVACY_ACCEPT subscription.
        if(is_first_launcher && CustomSpUtils.getInstance().getPrivacy() != null){

                privacyDialog = new PrivacyDialog(DMStartActivity.this);
                privacyDialog.setPrivacyView(CustomSpUtils.getInstance().getPrivacy());
                privacyDialog.show();

       } else {
//            不是第一次启动
            startCheckVersion();
        }
    }



    /**
     * Goes directly to onPermissionGranted without a runtime prompt, so the permissions array is
     * not requested here.
     */
    public void requestPermission() {
        onPermissionGranted();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On Android O and above, the APK is installed only if the user granted the
        // install-unknown-apps setting while away from this screen.
        if(requestCode == UpdateDialog.REQUEST_CODE_INSTALL){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    if(updateDialog != null){
                        updateDialog.installApk();
                    }
                }
            }
        }
    }

    /**
     * A saved password for the last login name means a normal login with that name and its saved
     * login type; otherwise it logs in as a visitor.
     */
    private void login() {

        String name = SpUtils.getInstance().getLoginName();
        String pass = SpUtils.getInstance().getLoginPassword(name);
        String loginType = SpUtils.getInstance().getLoginType(name);
        if(TextUtils.isEmpty(pass)) {
            // 游客登录
            DMLoginManager.getInstance().login(DMStartActivity.this, null, null, "visitor");
        }else {
            // 之前已登录过
            DMLoginManager.getInstance().login(DMStartActivity.this, name, pass, loginType);
        }
    }

    @Override
    public void registerRxBus() {

        // 登录成功
        Disposable loginSucRxBus = RxBus.getInstance().register("Login_suc", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        dismissLoadingDialog();
                        // Opening the main screen and finishing this one ends the start flow.
                        LinkUtils.linkToMainActivityByChannel(DMStartActivity.this);
                        finish();
                    }
                });
        bindSubscription(loginSucRxBus);

        // 登录失败
        Disposable loginFailRxBus = RxBus.getInstance().register("Login_Fail", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // 重试三次
                        if(guestLoginTime < 3) {
                            guestLoginTime++;
                            DMLoginManager.getInstance().login(DMStartActivity.this,null, null, "visitor");
                        }else {
                            //停止游客登录
                            dismissLoadingDialog();

                            ToastUtils.showShort(getString(R.string.net_error));
                        }


                    }
                });
        bindSubscription(loginFailRxBus);

        //监听首页隐私弹窗-同意
        Disposable privacyRxBus = RxBus.getInstance().register(UiEvent.EVENT_HOME_PRIVACY_ACCEPT, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Accepting starts the SDK and continues to the version check; rejecting
                        // closes the start screen.
                        if(aBoolean){
                            DMSdkManager.getInstance().initSDK();

                            startCheckVersion();

                        }else{
                            finish();
                        }

                    }
                });
        bindSubscription(privacyRxBus);

        // 监听通知栏打开链接
        Disposable openPageRxBus = RxBus.getInstance().register(UiEvent.EVENT_HOME_POPUP_OPEN_PAGE, String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // A null link is ignored; any other string is opened through an
                        // ACTION_VIEW intent.
                        if(s != null) {
                          startWebFromScheme(s);
                        }

                    }
                });
        // Each subscription goes to bindSubscription, which the base activity uses to track it.
        bindSubscription(openPageRxBus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,
                this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @androidx.annotation.NonNull List<String> perms) {
        onPermissionGranted();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @androidx.annotation.NonNull List<String> perms) {
        ToastUtils.showShort("您禁用了权限，部分服务可能无法使用！");

        // After the warning toast, a denial continues the same flow as a grant.
        onPermissionGranted();
    }
}
