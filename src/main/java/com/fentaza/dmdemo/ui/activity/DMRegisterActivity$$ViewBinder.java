/*
 * Binds DMRegisterActivity's two panels and three text views by id and sends clicks on the switch
 * text to onSwitch. The switch view is both a field and a click target, so it is looked up once
 * and used for both. unbind nulls the fields, detaches the listener and throws if called a second
 * time.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;

public class DMRegisterActivity$$ViewBinder<T extends DMRegisterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DMRegisterActivity> implements Unbinder {
    protected T target;

    private View switchView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.llRegisterReal = finder.findRequiredViewAsType(source, R.id.ll_register_real, "field 'llRegisterReal'", LinearLayout.class);
      target.llRegisterDemo = finder.findRequiredViewAsType(source, R.id.ll_register_demo, "field 'llRegisterDemo'", LinearLayout.class);
      View view;
      // One lookup serves both the field and the click handler; the quoted text names both for the
      // error raised if the id is missing.
      view = finder.findRequiredView(source, R.id.tv_switch, "field 'tvSwitch' and method 'onSwitch'");
      // castView casts the found view to the field's type and reports the field name if the cast
      // fails.
      target.tvSwitch = finder.castView(view, R.id.tv_switch, "field 'tvSwitch'");
      switchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          // The clicked view is passed through because onSwitch takes a View parameter.
          target.onSwitch(view);
        }
      });
      target.tvAccType = finder.findRequiredViewAsType(source, R.id.tv_acc_type, "field 'tvAccType'", TextView.class);
      target.tvAccSubtitle = finder.findRequiredViewAsType(source, R.id.tv_acc_subtitle, "field 'tvAccSubtitle'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.llRegisterReal = null;
      target.llRegisterDemo = null;
      target.tvSwitch = null;
      target.tvAccType = null;
      target.tvAccSubtitle = null;

      // Detaching the listener drops the switch view's reference to the listener that captures
      // target.
      switchView.setOnClickListener(null);
      switchView = null;

      this.target = null;
    }
  }
}
