/*
 * Lets a signed-in user change their password. While the new password is typed, a text watcher
 * lights one of three strength labels using the level from PasswdStrength. Commit checks the three
 * fields locally, then calls DMHttpService.updatePasswd. On success it blanks the saved password
 * for the current login name and starts a login through DMLoginManager with "visitor". The success
 * toast and closing the screen do not happen in the HTTP callback. They wait for a "Login_suc"
 * event on RxBus, registered in registerRxBus.
 */
package com.fentaza.dmdemo.ui.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentaza.dm.base.AppActivities;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.fentaza.dmdemo.utils.PasswdStrength;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 修改密码页面
 */
public class DMUpdatePasswordActivity extends DMBaseActivity {

    @BindView(R.id.et_old_password)
    EditText etOldPasswd;

    @BindView(R.id.et_new_password)
    EditText etNewPasswd;

    @BindView(R.id.et_repeat_password)
    EditText etRepeatPasswd;

    @BindView(R.id.tv_level_weak)
    TextView tvWeak;

    @BindView(R.id.tv_level_miduim)
    TextView tvMiduim;

    @BindView(R.id.tv_level_strong)
    TextView tvStrong;

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_update_password;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(getString(R.string.update_password));

        // Only edits to the new-password field drive the indicator; the old and repeat fields
        // never change it.
        etNewPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String passwd = editable.toString();
                // An empty field resets all three labels to the neutral background and hint text
                // colour.
                if (TextUtils.isEmpty(passwd)) {
                    tvWeak.setBackgroundResource(R.drawable.bg_corners_general_2dp);
                    tvMiduim.setBackgroundResource(R.drawable.bg_corners_general_2dp);
                    tvStrong.setBackgroundResource(R.drawable.bg_corners_general_2dp);
                    tvWeak.setTextColor(getResources().getColor(R.color.font_hint));
                    tvMiduim.setTextColor(getResources().getColor(R.color.font_hint));
                    tvStrong.setTextColor(getResources().getColor(R.color.font_hint));
                } else {
                    // Levels 1, 2 and 3 give a coloured background and white text to the weak,
                    // miduim and strong label respectively, and reset the other two. A level
                    // outside 1–3 matches no case, so the labels keep their last state. For
                    // example, a label lit yellow at level 2 stays yellow.
                    switch (PasswdStrength.getPasswordLevel(editable.toString())) {
                        case 1:
                            tvWeak.setBackgroundResource(R.drawable.bg_corners_red_2dp);
                            tvMiduim.setBackgroundResource(R.drawable.bg_corners_general_2dp);
                            tvStrong.setBackgroundResource(R.drawable.bg_corners_general_2dp);
                            tvWeak.setTextColor(getResources().getColor(R.color.white));
                            tvMiduim.setTextColor(getResources().getColor(R.color.font_hint));
                            tvStrong.setTextColor(getResources().getColor(R.color.font_hint));
                            break;
                        case 2:
                            tvWeak.setBackgroundResource(R.drawable.bg_corners_general_2dp);
                            tvMiduim.setBackgroundResource(R.drawable.bg_corners_yellow_2dp);
                            tvStrong.setBackgroundResource(R.drawable.bg_corners_general_2dp);
                            tvWeak.setTextColor(getResources().getColor(R.color.font_hint));
                            tvMiduim.setTextColor(getResources().getColor(R.color.white));
                            tvStrong.setTextColor(getResources().getColor(R.color.font_hint));
                            break;
                        case 3:
                            tvWeak.setBackgroundResource(R.drawable.bg_corners_general_2dp);
                            tvMiduim.setBackgroundResource(R.drawable.bg_corners_general_2dp);
                            tvStrong.setBackgroundResource(R.drawable.bg_corners_green_2dp);
                            tvWeak.setTextColor(getResources().getColor(R.color.font_hint));
                            tvMiduim.setTextColor(getResources().getColor(R.color.font_hint));
                            tvStrong.setTextColor(getResources().getColor(R.color.white));
                            break;
                    }
                }
            }
        });

    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void registerRxBus() {
        super.registerRxBus();

        // The subscription is handed to bindSubscription at the end of this method.
        Disposable loginSucRxBus = RxBus.getInstance().register("Login_suc", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    // observeOn puts this on the main thread, so it can dismiss the dialog, show a
                    // toast and create a Handler here.
                    @Override
                    public void accept(@NonNull String message) throws Exception {
                        dismissLoadingDialog();
                        ToastUtils.showShort(getString(R.string.update_passwd_success));
                        // The 800 ms delay keeps the success toast visible before the screen
                        // closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // All activities are finished and the login screen opened only
                                // when this page is on top; otherwise the page just closes itself.
                                if (AppActivities.isTopActivity(DMUpdatePasswordActivity.this)) {
                                    // 退出所有已打开的Activity, 重新让用户登录账号
                                    AppActivities.getSingleton().finishAllActivities();
                                    LinkUtils.linkToLoginActivity(DMUpdatePasswordActivity.this);
                                }
                                finish();
                            }
                        }, 800);
                    }
                });
        bindSubscription(loginSucRxBus);
    }

    @OnClick(R.id.btn_commit)
    void updatePasswd(View view) {
        String oldPasswd = etOldPasswd.getText().toString();
        String newPasswd = etNewPasswd.getText().toString();
        String repeatPasswd = etRepeatPasswd.getText().toString();
        // The match check runs before the emptiness check. For example, new "abc" with repeat
        // "abd" shows the repeat message. New "" with repeat "" passes this check and is then
        // rejected by the next one.
        if (!newPasswd.equals(repeatPasswd)) {
            ToastUtils.showShort(getString(R.string.repeat_password_demand));
            return;
        }
        if (TextUtils.isEmpty(oldPasswd) || TextUtils.isEmpty(newPasswd)) {
            ToastUtils.showShort(getString(R.string.old_password_demand));
            return;
        }
        // The format rule comes from PasswdStrength.isPassword, which is separate from the
        // strength level shown by the labels.
        if (!PasswdStrength.isPassword(newPasswd)) {
            ToastUtils.showShort(getString(R.string.password_format_error));
            return;
        }
        DMHttpService.updatePasswd(oldPasswd, newPasswd, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The stored password for the current login name is set to "" before the login
                // call. The login call passes null for both of its middle arguments and "visitor"
                // as the last.
                String loginName = SpUtils.getInstance().getLoginName();
                SpUtils.getInstance().setLoginPassword(loginName, "");
                DMLoginManager.getInstance().login(DMUpdatePasswordActivity.this, null, null, "visitor");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A failure only shows the server's message; the field contents stay as typed.
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    @OnClick(R.id.tv_forget_password)
    void goForgetPassword(View view) {
        // Opens the forget-password page, passing it the forget_password_or_no_password string.
        LinkUtils.linkToForgetPassword(this, getString(R.string.forget_password_or_no_password));
    }

}
