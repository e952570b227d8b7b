/*
 * Login screen with two tabs. The password tab hands the name, password and real/demo type to
 * DMLoginManager.login. The code tab first requests a verify code by phone or e-mail, checks it on
 * the server and passes the returned token to DMLoginManager.loginByToken. Neither path gets a
 * result back directly: the outcome arrives through onNetSuccess or the "Login_Fail" RxBus event.
 * The logining flag lets only logins started here, or flagged by the "login" event, dismiss the
 * dialog and act. On success, onLoginSuccess goes back to the previous screen or the home screen
 * and opens any page queued in actionAfterLogin.
 */
package com.fentaza.dmdemo.ui.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.fentaza.dm.base.AppActivities;
import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.VerifyCodeLoginResp;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.presenter.model.AccountModel;
import com.fentaza.dmdemo.utils.CountDownTimerUtils;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.jalvenix.common.bean.AccountInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 登录: account (number, phone or e-mail) and password into the real or demo account, or a
 * verify code sent to a phone or e-mail. On success the user goes back to where he was.
 */
public class DMLoginActivity extends DMBaseActivity {

    TextView tvTabPassword;
    TextView tvTabCode;
    LinearLayout llPasswordZone;
    LinearLayout llCodeZone;
    EditText etAccount;
    EditText etPassword;
    TextView tvAccountType;
    Switch switchReal;
    RadioGroup rgCodeChannel;
    RadioButton rbPhone;
    EditText etPhoneEmail;
    EditText etVerifyCode;
    TextView tvGetVerifyCode;

    /**
     * After a code is sent, counts down 60 seconds in 1-second ticks on the get-code button.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Starts false, so the login button follows the password path until the code tab is tapped.
     */
    private boolean codeMode;
    /**
     * True while a login started here (or by a web page's "login") is running.
     */
    private boolean logining;

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_login;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(getString(R.string.trade_login));
        tvTabPassword = findViewById(R.id.tv_tab_password);
        tvTabCode = findViewById(R.id.tv_tab_code);
        llPasswordZone = findViewById(R.id.ll_password_zone);
        llCodeZone = findViewById(R.id.ll_code_zone);
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        tvAccountType = findViewById(R.id.tv_account_type);
        switchReal = findViewById(R.id.switch_real);
        rgCodeChannel = findViewById(R.id.rg_code_channel);
        rbPhone = findViewById(R.id.rb_phone);
        etPhoneEmail = findViewById(R.id.et_phone_email);
        etVerifyCode = findViewById(R.id.et_verify_code);
        tvGetVerifyCode = findViewById(R.id.tv_get_verify_code);
        mCountDownTimerUtils = new CountDownTimerUtils(this, tvGetVerifyCode, 60000, 1000);

        // 已保存的账号
        AccountInfo accountInfo = AccountModel.getInstance().getAccountInfo();
        // A saved name fills both fields. The switch starts on real unless the type saved for that
        // name is "demo" in any letter case, so a missing type also means real.
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getName())) {
            etAccount.setText(accountInfo.getName());
            etPassword.setText(accountInfo.getPassword());
            switchReal.setChecked(!"demo".equalsIgnoreCase(SpUtils.getInstance().getLoginType(accountInfo.getName())));
        }
        // Needed because the switch listener below is attached after setChecked, which would
        // otherwise leave the label out of step with the initial state.
        updateAccountType();

        switchReal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAccountType();
            }
        });
        tvTabPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCodeMode(false);
            }
        });
        tvTabCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCodeMode(true);
            }
        });
        rgCodeChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean phone = checkedId == R.id.rb_phone;
                // The field is cleared on a channel change, since text typed for one channel does
                // not fit the other; the input type swaps the keyboard to phone or e-mail.
                etPhoneEmail.setText("");
                etPhoneEmail.setHint(phone ? getString(R.string.trade_phone) : getString(R.string.trade_email));
                etPhoneEmail.setInputType(phone ? InputType.TYPE_CLASS_PHONE
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        });
        tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab chosen last decides which login path runs.
                if (codeMode) {
                    loginByCode();
                } else {
                    loginByPassword();
                }
            }
        });
        findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkUtils.linkToForgetPassword(DMLoginActivity.this, getString(R.string.trade_forget_password));
            }
        });
        findViewById(R.id.tv_open_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkUtils.linkToOpenAccountActivity(DMLoginActivity.this);
            }
        });
    }

    private void updateAccountType() {
        tvAccountType.setText(switchReal.isChecked() ? getString(R.string.trade_real_account) : getString(R.string.trade_demo_account));
    }

    private void setCodeMode(boolean code) {
        codeMode = code;
        int selected = getResources().getColor(R.color.trade_tab_selected);
        int normal = getResources().getColor(R.color.trade_tab_normal);
        tvTabPassword.setTextColor(code ? normal : selected);
        tvTabCode.setTextColor(code ? selected : normal);
        llPasswordZone.setVisibility(code ? View.GONE : View.VISIBLE);
        llCodeZone.setVisibility(code ? View.VISIBLE : View.GONE);
    }

    private void loginByPassword() {
        // The name is trimmed, but the password is taken exactly as typed, so spaces count as part
        // of it.
        String name = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(getString(R.string.trade_account_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(getString(R.string.trade_password_empty));
            return;
        }
        // Set before the call so that this login's result passes the check in onNetSuccess and in
        // the Login_Fail handler.
        logining = true;
        showLoadingDialog();
        // Returns without a result; the loading dialog stays until one of those two handlers
        // dismisses it.
        DMLoginManager.getInstance().login(this, name, password, switchReal.isChecked() ? "real" : "demo");
    }

    private boolean isPhone() {
        return rbPhone.isChecked();
    }

    private void getVerifyCode() {
        String target = etPhoneEmail.getText().toString().trim();
        if (TextUtils.isEmpty(target)) {
            ToastUtils.showShort(getString(isPhone() ? R.string.input_phone : R.string.input_email));
            return;
        }
        // Blocked until the request answers, so repeated taps send no second code. Only a failure
        // re-enables it here; after a success the button is left to the countdown.
        tvGetVerifyCode.setClickable(false);
        HttpCallBack<String> callBack = new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                mCountDownTimerUtils.start();
                ToastUtils.showShort(getString(R.string.verify_code_send_success));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastUtils.showShort(errorMsg);
                tvGetVerifyCode.setClickable(true);
            }
        };
        // Both channels share one callback; only the endpoint differs.
        if (isPhone()) {
            DMHttpService.sendVerifyCode("login", target, callBack);
        } else {
            DMHttpService.sendVerifyCodeEmail("login", target, callBack);
        }
    }

    private void loginByCode() {
        String target = etPhoneEmail.getText().toString().trim();
        String code = etVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(target)) {
            ToastUtils.showShort(getString(isPhone() ? R.string.input_phone : R.string.input_email));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(getString(R.string.verify_code_cannot_empty));
            return;
        }
        // The dialog shown here stays up through the token login after a correct code; inside this
        // method, only a failed check dismisses it.
        showLoadingDialog();
        HttpCallBack<VerifyCodeLoginResp> callBack = new HttpCallBack<VerifyCodeLoginResp>() {
            @Override
            public void onSuccess(VerifyCodeLoginResp data) {
                completeTokenLogin(data);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                dismissLoadingDialog();
                ToastUtils.showShort(errorMsg);
            }
        };
        if (isPhone()) {
            DMHttpService.checkLoginVerifyCodeMobile(target, code, callBack);
        } else {
            DMHttpService.checkLoginVerifyCodeEmail(target, code, callBack);
        }
    }

    /**
     * The verify code was right: the answer carries the session token of the real account,
     * with which DMLoginManager finishes the login (onNetSuccess on "Login_suc", "Login_Fail" below).
     */
    private void completeTokenLogin(VerifyCodeLoginResp resp) {
        logining = true;
        DMLoginManager.getInstance().loginByToken(this, resp.getAuthorization());
    }

    @Override
    public void onNetSuccess() {
        // Ignores successes of logins not started from this screen, and clears the flag so each
        // result is handled only once.
        if (!logining) {
            return;
        }
        logining = false;
        dismissLoadingDialog();
        onLoginSuccess();
    }

    @Override
    public void registerRxBus() {
        // a web page on top starts its own login (JsTojava.appAccountLogin posts "login" first)
        Disposable jsLogin = RxBus.getInstance().register("login", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // No dialog is shown for a web page's login; the flag only lets its result
                        // close this screen through onNetSuccess.
                        logining = true;
                    }
                });
        bindSubscription(jsLogin);

        Disposable loginFail = RxBus.getInstance().register("Login_Fail", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String msg) throws Exception {
                        if (!logining) {
                            return;
                        }
                        logining = false;
                        dismissLoadingDialog();
                        // An empty failure message falls back to the generic login-failed text.
                        ToastUtils.showShort(TextUtils.isEmpty(msg) ? getString(R.string.trade_login_fail) : msg);
                    }
                });
        bindSubscription(loginFail);
    }

    /**
     * Back to the screen below; when the login screen is the only one left (every screen is
     * closed after a password change) the home screen opens. A page a web page asked for at its
     * login (DMLoginManager.actionAfterLogin, a web path or address) opens on top.
     */
    private void onLoginSuccess() {
        // Removed first, so that currentActivity reports the screen below rather than this one.
        AppActivities.getSingleton().removeActivity(this);
        if (AppActivities.getSingleton().currentActivity() == null) {
            LinkUtils.linkToMainActivityByChannel(this);
        } else {
            setResult(RESULT_OK);
        }
        String action = DMLoginManager.getInstance().actionAfterLogin;
        if (!TextUtils.isEmpty(action)) {
            // Cleared before opening, so the queued page opens only once even if another login
            // follows.
            DMLoginManager.getInstance().actionAfterLogin = null;
            String url = action;
            if (!action.startsWith("http")) {
                // Relative paths are joined onto the web root and app key, with a slash added only
                // when missing: both "trade" and "/trade" give root/appkey/trade. Anything
                // starting with http, including https, is used as it is.
                url = DMConfig.WEB_URL + "/" + DMConfig.HTTP_APPKEY + (action.startsWith("/") ? "" : "/") + action;
            }
            LinkUtils.linkToWebPageActivity(this, url, "");
        }
        // Closing this screen returns to the one below, which receives RESULT_OK when that was set
        // above.
        finish();
    }

    @Override
    protected void onDestroy() {
        // a screen closed by initCheck made no timer
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
