/*
 * Connects the password-change screen's views to the activity's fields and sends clicks on the
 * commit button and the forget-password link to the activity's handler methods. The constructor
 * does all the wiring. It stores six required views on the target and keeps the two clickable
 * views in its own fields, because the target has no fields for them. unbind undoes this in the
 * same order. It clears the target's view fields, detaches both listeners and nulls the target, so
 * a second unbind call fails.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;

/**
 * Each bind call creates a new InnerUnbinder; the lookups and listener setup all run in its
 * constructor.
 */
public class DMUpdatePasswordActivity$$ViewBinder<T extends com.fentaza.dmdemo.ui.activity.DMUpdatePasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.fentaza.dmdemo.ui.activity.DMUpdatePasswordActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can detach this view's click listener later.
     */
    private View btnCommit;

    private View tvForgetPassword;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The lookup fails if the id is missing or the view is not an EditText; the quoted string
      // names the field in that error.
      target.etOldPasswd = finder.findRequiredViewAsType(source, R.id.et_old_password, "field 'etOldPasswd'", EditText.class);
      target.etNewPasswd = finder.findRequiredViewAsType(source, R.id.et_new_password, "field 'etNewPasswd'", EditText.class);
      target.etRepeatPasswd = finder.findRequiredViewAsType(source, R.id.et_repeat_password, "field 'etRepeatPasswd'", EditText.class);
      target.tvWeak = finder.findRequiredViewAsType(source, R.id.tv_level_weak, "field 'tvWeak'", TextView.class);
      target.tvMiduim = finder.findRequiredViewAsType(source, R.id.tv_level_miduim, "field 'tvMiduim'", TextView.class);
      target.tvStrong = finder.findRequiredViewAsType(source, R.id.tv_level_strong, "field 'tvStrong'", TextView.class);
      // The quoted text names the handler method the view is needed for, used in the error if the
      // view is absent.
      View view = finder.findRequiredView(source, R.id.btn_commit, "method 'updatePasswd'");
      btnCommit = view;
      // The clicked view is passed straight through to the activity's updatePasswd.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.updatePasswd(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_forget_password, "method 'goForgetPassword'");
      tvForgetPassword = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goForgetPassword(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target doubles as the bound flag: null means unbind already ran, so a second call
      // stops here instead of dereferencing cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etOldPasswd = null;
      target.etNewPasswd = null;
      target.etRepeatPasswd = null;
      target.tvWeak = null;
      target.tvMiduim = null;
      target.tvStrong = null;

      // Removing the listeners drops the anonymous classes' references to the target, along with
      // this object's own.
      btnCommit.setOnClickListener(null);
      btnCommit = null;
      tvForgetPassword.setOnClickListener(null);
      tvForgetPassword = null;

      this.target = null;
    }
  }
}
