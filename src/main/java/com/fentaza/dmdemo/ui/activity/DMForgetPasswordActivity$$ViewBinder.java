/*
 * Connects DMForgetPasswordActivity's view fields and click handlers to the views of its inflated
 * layout, and undoes that on unbind. bind creates an InnerUnbinder whose constructor looks up
 * every view by id, stores fifteen of them in the activity's fields, and attaches debouncing click
 * listeners that forward to the activity's handlers. The unbinder keeps its own references to the
 * seven clicked views, so unbind can detach their listeners after it nulls the activity's fields.
 * Each unbinder may be unbound only once.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;

@SuppressWarnings("unchecked")
public class DMForgetPasswordActivity$$ViewBinder<T extends DMForgetPasswordActivity>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Every call builds a fresh unbinder, so the views are looked up again and new listeners
        // replace any earlier ones on the same views.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends DMForgetPasswordActivity> implements Unbinder {
        /**
         * Set to null at the end of unbind; unbind uses that null to detect a second call.
         */
        protected T target;

        /**
         * Each view that got a listener is kept here so unbind can detach it; viewTryAgain and
         * viewGoLogin have no matching activity field, so these are their only references.
         */
        private View viewGetVerifyCode;
        private View viewNextStep;
        private View viewConfirm;
        private View viewChoicePhone;
        private View viewChoiceEmail;
        private View viewTryAgain;
        private View viewGoLogin;

        /**
         * All lookups run at once: findRequiredView fails with the quoted field or method
         * description if an id is absent, so a layout missing any of these ids fails at bind time,
         * not at first click.
         */
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredViewAsType both finds the view and casts it to the given class, so an id
            // that names another widget type fails here.
            target.etRealPhone = finder.findRequiredViewAsType(source, R.id.et_real_phone, "field 'etRealPhone'", EditText.class);
            target.etRealVerifyCode = finder.findRequiredViewAsType(source, R.id.et_real_verify_code, "field 'etRealVerifyCode'", EditText.class);
            // Views with a handler are first found as plain View, so that the same object can be
            // cast into the field and also given the listener.
            view = finder.findRequiredView(source, R.id.tv_get_verify_code, "field 'tvGetVerifyCode' and method 'getVerifyCode'");
            target.tvGetVerifyCode = finder.castView(view, R.id.tv_get_verify_code, "field 'tvGetVerifyCode'");
            viewGetVerifyCode = view;
            // target is final so the anonymous listener can reach the activity; getVerifyCode
            // takes no View, so clickedView is not passed on.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.getVerifyCode();
                }
            });
            target.llStep1 = finder.findRequiredViewAsType(source, R.id.ll_step1, "field 'llStep1'", LinearLayout.class);
            target.etNewPassword = finder.findRequiredViewAsType(source, R.id.et_new_password, "field 'etNewPassword'", EditText.class);
            target.etRepeatPassword = finder.findRequiredViewAsType(source, R.id.et_repeat_password, "field 'etRepeatPassword'", EditText.class);
            target.llStep2 = finder.findRequiredViewAsType(source, R.id.ll_step2, "field 'llStep2'", LinearLayout.class);
            target.tvTips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
            // nextStep and confirm receive the clicked View, unlike getVerifyCode and goLogin.
            view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNext' and method 'nextStep'");
            target.btnNext = finder.castView(view, R.id.btn_next_step, "field 'btnNext'");
            viewNextStep = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.nextStep(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'confirm'");
            target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
            viewConfirm = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.confirm(clickedView);
                }
            });
            target.llSuccess = finder.findRequiredViewAsType(source, R.id.ll_success, "field 'llSuccess'", LinearLayout.class);
            target.llFail = finder.findRequiredViewAsType(source, R.id.ll_fail, "field 'llFail'", LinearLayout.class);
            target.llChoiceZone = finder.findRequiredViewAsType(source, R.id.ll_choice_zone, "field 'llChoiceZone'", LinearLayout.class);
            // The phone and email choice views both call onChoice, which reads the id of the
            // clicked view.
            view = finder.findRequiredView(source, R.id.tv_choice_phone, "field 'tvChoicePhone' and method 'onChoice'");
            target.tvChoicePhone = finder.castView(view, R.id.tv_choice_phone, "field 'tvChoicePhone'");
            viewChoicePhone = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onChoice(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_choice_email, "field 'tvChoiceEmail' and method 'onChoice'");
            target.tvChoiceEmail = finder.castView(view, R.id.tv_choice_email, "field 'tvChoiceEmail'");
            viewChoiceEmail = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onChoice(clickedView);
                }
            });
            // The try-again and go-login buttons both call goLogin, so the failure panel and the
            // success panel leave the screen the same way.
            view = finder.findRequiredView(source, R.id.btn_try_again, "method 'goLogin'");
            viewTryAgain = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.goLogin();
                }
            });
            view = finder.findRequiredView(source, R.id.btn_go_login, "method 'goLogin'");
            viewGoLogin = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.goLogin();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws here rather than reaching the already nulled view references
            // below.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling the activity's fields lets the views be released while the activity object
            // itself may live on.
            target.etRealPhone = null;
            target.etRealVerifyCode = null;
            target.tvGetVerifyCode = null;
            target.llStep1 = null;
            target.etNewPassword = null;
            target.etRepeatPassword = null;
            target.llStep2 = null;
            target.tvTips = null;
            target.btnNext = null;
            target.btnConfirm = null;
            target.llSuccess = null;
            target.llFail = null;
            target.llChoiceZone = null;
            target.tvChoicePhone = null;
            target.tvChoiceEmail = null;

            // Removing each listener drops the view's reference to the anonymous listener, which
            // captures target.
            viewGetVerifyCode.setOnClickListener(null);
            viewGetVerifyCode = null;
            viewNextStep.setOnClickListener(null);
            viewNextStep = null;
            viewConfirm.setOnClickListener(null);
            viewConfirm = null;
            viewChoicePhone.setOnClickListener(null);
            viewChoicePhone = null;
            viewChoiceEmail.setOnClickListener(null);
            viewChoiceEmail = null;
            viewTryAgain.setOnClickListener(null);
            viewTryAgain = null;
            viewGoLogin.setOnClickListener(null);
            viewGoLogin = null;

            // Cleared last; this null is what the check at the top of unbind looks for.
            this.target = null;
        }
    }
}
