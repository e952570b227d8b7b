/*
 * Settings screen offering password change, sign-out, closing settings, a choice of rise/fall
 * colour scheme, and a version label. Guest sessions hide the password and sign-out rows. Sign-out
 * and a non-guest colour change show a loading dialog that a later callback dismisses. For
 * sign-out these are the UserLogoutRet and 0001 events subscribed in registerRxBus. For the colour
 * change it is the HTTP callback. Applying a colour change updates DMConfig.COLOR_STATUS and posts
 * color_changed, so other subscribers can redraw.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvenix.ui.common.GlobalParams;
import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.UpdateInfoResp;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.view.ActionDialog;
import com.fentaza.dmdemo.ui.view.ListDialog;
import com.fentaza.dmdemo.utils.LinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class DMSettingsActivity extends DMBaseActivity {

    @BindView(R.id.ll_update_password) LinearLayout llUpdatePasswd;
    @BindView(R.id.tv_sign_out) TextView tvSignOut;
    @BindView(R.id.tv_color_status) TextView tvColorStatus;
    @BindView(R.id.tv_version) TextView tvVersion;

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_settings;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(getString(R.string.setting));
        // Both rows are set explicitly in each branch, so the guest status at the time of this
        // call alone decides their visibility.
        if(DMLoginManager.getInstance().hasGuest()){
            llUpdatePasswd.setVisibility(View.GONE);
            tvSignOut.setVisibility(View.GONE);
        }else{
            llUpdatePasswd.setVisibility(View.VISIBLE);
            tvSignOut.setVisibility(View.VISIBLE);
        }
        // color status 2: red rise / green fall, otherwise green rise / red fall
        String colorStatus = getString(DMConfig.COLOR_STATUS == 2?R.string.red_rise_green_fall:R.string.green_rise_red_fall);
        tvColorStatus.setText(colorStatus);
        tvVersion.setText("V 2.5.2");
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void registerRxBus() {
        // A logout result dismisses the loading dialog shown by onSignOut and closes the screen.
        // Events are observed on the main thread because the handler touches the UI.
        Disposable logoutSucRxBus = RxBus.getInstance().register("UserLogoutRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        dismissLoadingDialog();
                        finish();
                    }
                });
        bindSubscription(logoutSucRxBus);

        // A network error on event 0001 only shows a toast and dismisses the dialog, leaving the
        // screen open.
        Disposable netErrorRxBus = RxBus.getInstance().register("0001", Throwable.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showShort(R.string.dm_net_error);
                        dismissLoadingDialog();
                    }
                });
        bindSubscription(netErrorRxBus);
    }

    @OnClick(R.id.tv_sign_out)
    void onSignOut(View view){
        new ActionDialog(this, getString(R.string.sign_out), new ActionDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                showLoadingDialog();
                // The saved password for the current login name is replaced with an empty string,
                // and the guest flag is set, before the logout request goes out.
                String loginName = SpUtils.getInstance().getLoginName();
                SpUtils.getInstance().setLoginPassword(loginName, "");
                GlobalParams.isGuestLogin = true;
                DMManager.getInstance().sendLogout();
            }
        }).show();
    }

    @OnClick(R.id.ll_close_setting)
    void onCloseSetting(View view){
        LinkUtils.linkToCloseSettingActivity(this);
    }

    @OnClick(R.id.ll_update_password)
    void goUpdatePasswd(View view){
        LinkUtils.linkToUpdatePassword(this);
        // Settings closes once the update-password screen is opened, so leaving that screen does
        // not come back here.
        finish();
    }

    @OnClick(R.id.ll_change_color)
    void goChangeColor(View view){
        final ArrayList<String> strs = new ArrayList<>();
        strs.add(getString(R.string.red_rise_green_fall));
        strs.add(getString(R.string.green_rise_red_fall));
        // The current scheme is preselected: COLOR_STATUS 2 maps to the first entry, and any other
        // value to the second.
        new ListDialog(this, strs, DMConfig.COLOR_STATUS == 2 ? strs.get(0) : strs.get(1), new ListDialog.OnListSelectListener() {
            @Override
            public void onSelect(int index) {
                // Index 0 (red rise) becomes type 2 and index 1 becomes type 1, mirroring the
                // preselection mapping above.
                final int type = index == 0 ? 2 : 1;
                // For a guest the choice is saved only in local preferences and applied at once,
                // with no request.
                if(DMLoginManager.getInstance().hasGuest()){
                    SpUtils.getInstance().setColorType(type);
                    DMConfig.COLOR_STATUS = type;
                    RxBus.getInstance().post("color_changed", "color changed");
                    String colorStatus = getString(DMConfig.COLOR_STATUS == 2?R.string.red_rise_green_fall:R.string.green_rise_red_fall);
                    tvColorStatus.setText(colorStatus);
                }else {
                    showLoadingDialog();

                    DMHttpService.updateConfigInfo(type, new HttpCallBack<UpdateInfoResp>() {
                        @Override
                        public void onSuccess(UpdateInfoResp data) {
                            dismissLoadingDialog();
                            // The status comes from the server's reply, not from the requested
                            // type, so the label shows what the server returned.
                            DMConfig.COLOR_STATUS = data.getType();
                            RxBus.getInstance().post("color_changed", "color changed");
                            String colorStatus = getString(DMConfig.COLOR_STATUS == 2?R.string.red_rise_green_fall:R.string.green_rise_red_fall);
                            tvColorStatus.setText(colorStatus);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            // On failure, COLOR_STATUS and the label keep their previous values.
                            dismissLoadingDialog();
                            ToastUtils.showShort(errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
