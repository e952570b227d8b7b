/*
 * Drives a password reset for an account identified by a phone number or an email address, using
 * panels in one layout that are shown and hidden in turn. The user picks phone or email (the
 * choice row is shown only when both are allowed), enters the identifier and asks for a
 * verification code, which is sent only after the server confirms the account exists. A server
 * check of the code then reveals the new-password step. Confirm posts the new password and swaps
 * in a success or failure panel, and both of those panels' buttons lead to goLogin. currentChoice
 * decides the validation rules, the hint text and which existence and send calls are used.
 */
package com.fentaza.dmdemo.ui.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvenix.ui.common.GlobalParams;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.utils.CountDownTimerUtils;
import com.fentaza.dmdemo.utils.OtherUtils;
import com.fentaza.dmdemo.utils.PasswdStrength;

public class DMForgetPasswordActivity extends DMBaseActivity {
    @Override
    public int getResourceID() {
        return R.layout.activity_dm_forget_passwd;
    }
    @BindView(R.id.et_real_phone)
    EditText etRealPhone;
    @BindView(R.id.et_real_verify_code)
    EditText etRealVerifyCode;
    @BindView(R.id.tv_get_verify_code)
    TextView tvGetVerifyCode;
    @BindView(R.id.ll_step1)
    LinearLayout llStep1;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.et_repeat_password)
    EditText etRepeatPassword;
    @BindView(R.id.ll_step2)
    LinearLayout llStep2;
    @BindView(R.id.btn_next_step)
    Button btnNext;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.ll_success)
    LinearLayout llSuccess;
    @BindView(R.id.ll_fail)
    LinearLayout llFail;
    /**
     * Created in initViews with the code link; started only by the two send methods after a
     * successful send, and cancelled in onDestroy.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Passed unchanged as the first argument to both send calls.
     */
    String sendType = "forgot";
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.ll_choice_zone)
    LinearLayout llChoiceZone;
    @BindView(R.id.tv_choice_phone)
    TextView tvChoicePhone;
    @BindView(R.id.tv_choice_email)
    TextView tvChoiceEmail;
    /**
     * Holds "phone" or "email"; set by initViews and onChoice and compared case-insensitively
     * wherever it is read.
     */
    String currentChoice = "phone";

    @Override
    public void initViews() {
        super.initViews();
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        // Gets the code link, 60000 and 1000; the timer is only created here, not started.
        mCountDownTimerUtils = new CountDownTimerUtils(this, tvGetVerifyCode, 60000, 1000);
        // Example: with email and phone both allowed the choice is "phone" and the choice row is
        // made visible; with email only it is "email" and the row is not touched; with phone only,
        // or neither, it falls back to "phone".
        if (DMLoginManager.getInstance().allowEmail() && DMLoginManager.getInstance().allowPhone()) {
            currentChoice = "phone";
            llChoiceZone.setVisibility(View.VISIBLE);
        } else if (DMLoginManager.getInstance().allowEmail()) {
            currentChoice = "email";
        } else {
            currentChoice = "phone";
        }
        // Runs even when the row stays hidden, so the hint of etRealPhone matches currentChoice.
        updateChoice();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Moves from step one to step two: it checks the identifier by the same rules as
     * getVerifyCode, requires a non-empty code, and lets the server check the code before showing
     * the password fields.
     */
    @OnClick(R.id.btn_next_step)
    void nextStep(View v) {
        // This one field holds a phone number or an email address, depending on currentChoice.
        String phone = etRealPhone.getText().toString();
        if (currentChoice.equalsIgnoreCase("phone")) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort(getString(R.string.input_phone));
                return;
            } else if (!OtherUtils.isDigit(phone)) {
                ToastUtils.showShort(getString(R.string.input_correct_phone));
                return;
            }
        } else {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort(getString(R.string.input_email));
                return;
            } else if (!OtherUtils.isEmail(phone)) {
                ToastUtils.showShort(getString(R.string.input_correct_email));
                return;
            }
        }
        String checkCode = etRealVerifyCode.getText().toString();
        // Only emptiness is checked locally; the code itself is judged by checkResetPwd.
        if (TextUtils.isEmpty(checkCode)) {
            ToastUtils.showShort(getString(R.string.verify_code_cannot_empty));
            return;
        }
        showLoadingDialog();
        // The identifier, the literal "real" and the code are sent; confirm passes the same
        // literal to resetPwd.
        DMHttpService.checkResetPwd(phone, "real", checkCode, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                dismissLoadingDialog();
                // Step one and its button are hidden, but the phone and code stay in their fields,
                // and confirm reads them again.
                llStep1.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
                llStep2.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // On failure the screen stays on step one, so the user can correct the code and
                // press next again.
                ToastUtils.showShort(errorMsg);
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Shared by both choice labels; any view id other than tv_choice_phone counts as email.
     */
    @OnClick({R.id.tv_choice_email, R.id.tv_choice_phone})
    void onChoice(View view) {
        if (view.getId() == R.id.tv_choice_phone) {
            currentChoice = "phone";
        } else {
            currentChoice = "email";
        }
        updateChoice();
    }

    /**
     * Marks the chosen option with the checked radio icon and the other with the unchecked one,
     * and sets the identifier field's hint to match.
     */
    private void updateChoice() {
        Drawable select = getResources().getDrawable(R.mipmap.ic_radio_check);
        // setCompoundDrawables draws a drawable only within its bounds, so each icon is first
        // given its minimum size.
        select.setBounds(0, 0, select.getMinimumWidth(), select.getMinimumHeight());
        Drawable unSelect = getResources().getDrawable(R.mipmap.ic_radio_uncheck);
        unSelect.setBounds(0, 0, unSelect.getMinimumWidth(), unSelect.getMinimumHeight());
        if (currentChoice.equalsIgnoreCase("phone")) {
            tvChoicePhone.setCompoundDrawables(select, null, null, null);
            tvChoiceEmail.setCompoundDrawables(unSelect, null, null, null);
            etRealPhone.setHint(R.string.input_phone);
        } else {
            tvChoiceEmail.setCompoundDrawables(select, null, null, null);
            tvChoicePhone.setCompoundDrawables(unSelect, null, null, null);
            etRealPhone.setHint(R.string.input_email);
        }
    }

    /**
     * The last step: it checks the new password locally, then sends it with the identifier and
     * code kept from step one.
     */
    @OnClick(R.id.btn_confirm)
    void confirm(View v) {
        String phone = etRealPhone.getText().toString();
        String checkCode = etRealVerifyCode.getText().toString();
        String newPasswd = etNewPassword.getText().toString();
        String repeatPasswd = etRepeatPassword.getText().toString();

        // Checks run in order: empty, then match, then strength. New "abc" with repeat "abd"
        // reports a mismatch before strength is tested.
        if (TextUtils.isEmpty(newPasswd)) {
            ToastUtils.showShort(getString(R.string.new_password_cannot_empty));
            return;
        }
        if (!repeatPasswd.equals(newPasswd)) {
            ToastUtils.showShort(getString(R.string.password_not_same));
            return;
        }
        if (!PasswdStrength.isPassword(newPasswd)) {
            ToastUtils.showShort(getString(R.string.password_format_error));
            return;
        }
        showLoadingDialog();
        // resetPwd gets the step-one phone and code again, so those fields must still hold what
        // passed checkResetPwd.
        DMHttpService.resetPwd(phone, "real", checkCode, newPasswd, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                dismissLoadingDialog();
                llStep2.setVisibility(View.GONE);
                tvTips.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.GONE);
                llSuccess.setVisibility(View.VISIBLE);
            }

            // Failure shows the fail panel rather than the server message, and step two is hidden
            // either way, so only the panel buttons remain.
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                dismissLoadingDialog();
                llStep2.setVisibility(View.GONE);
                tvTips.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.GONE);
                llFail.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Leaves the reset flow. With no saved login name the screen just closes; otherwise the stored
     * values for that name are overwritten, two global flags are set and a "UserLogoutRet" event
     * is posted, and this method does not finish the screen.
     */
    @OnClick({R.id.btn_try_again, R.id.btn_go_login})
    void goLogin() {
        String loginName = SpUtils.getInstance().getLoginName();
        if (TextUtils.isEmpty(loginName)) {
            finish();
        } else {
            showLoadingDialog();
            // All three writes pass an empty string for loginName's stored entries before the
            // logout event is posted.
            SpUtils.getInstance().setLoginPassword(loginName, "");
            SpUtils.getInstance().setLoginList(loginName, "", SpUtils.getInstance().getLoginList());
            SpUtils.getInstance().setListPassword(loginName, "");
            GlobalParams.isGuestLogin = true;
            GlobalParams.isUpdatePassword = true;
            RxBus.getInstance().post("UserLogoutRet", "");
        }
    }

    /**
     * Requests a code in two server calls: an existence check for the phone or email, then, only
     * if the account exists, the matching send method.
     */
    @OnClick(R.id.tv_get_verify_code)
    void getVerifyCode() {
        final String phone = etRealPhone.getText().toString();
        if (currentChoice.equalsIgnoreCase("phone")) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort(getString(R.string.input_phone));
                return;
            } else if (!OtherUtils.isDigit(phone)) {
                ToastUtils.showShort(getString(R.string.input_correct_phone));
                return;
            }
            // The link is made unclickable before the request so repeated taps cannot start
            // parallel checks; each failure path here and in the send methods turns it back on.
            tvGetVerifyCode.setClickable(false);
            DMHttpService.checkMobileExist(phone, new HttpCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean isExist) {
                    if (isExist) {
                        sendVerifyCodePhone(phone);
                    } else {
                        ToastUtils.showShort(getString(R.string.no_account_info));
                        tvGetVerifyCode.setClickable(true);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    ToastUtils.showShort(errorMsg);
                    tvGetVerifyCode.setClickable(true);
                }
            });
        } else {
            // Same flow for email: the address must pass isEmail before checkEmailExist is called.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort(getString(R.string.input_email));
                return;
            } else if (!OtherUtils.isEmail(phone)) {
                ToastUtils.showShort(getString(R.string.input_correct_email));
                return;
            }
            tvGetVerifyCode.setClickable(false);
            DMHttpService.checkEmailExist(phone, new HttpCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean isExist) {
                    if (isExist) {
                        sendVerifyCodeEmail(phone);
                    } else {
                        ToastUtils.showShort(getString(R.string.no_account_info));
                        tvGetVerifyCode.setClickable(true);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    ToastUtils.showShort(errorMsg);
                    tvGetVerifyCode.setClickable(true);
                }
            });

        }
    }

    /**
     * Used only after checkMobileExist said the number exists; on success the countdown starts and
     * the link stays disabled.
     */
    public void sendVerifyCodePhone(final String phone) {
        DMHttpService.sendVerifyCode(sendType, phone, new HttpCallBack<String>() {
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
        });
    }

    /**
     * Email counterpart of sendVerifyCodePhone, reached only after checkEmailExist said the address
     * exists.
     */
    public void sendVerifyCodeEmail(final String email) {
        DMHttpService.sendVerifyCodeEmail(sendType, email, new HttpCallBack<String>() {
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
        });
    }

    @Override
    protected void onDestroy() {
        // a screen closed by initCheck made no timer
        if (mCountDownTimerUtils != null) {
            // Cancelled before the base teardown, so the countdown stops along with the screen.
            mCountDownTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
