/*
 * Wires DMSettingsActivity to its layout. Two views serve as both fields and click targets, two
 * are plain text fields, and two more only get click handlers. Each handler passes the clicked
 * view on to the matching activity method. unbind nulls the four activity fields, removes all four
 * listeners and clears the target, after which a second call throws.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;

public class DMSettingsActivity$$ViewBinder<T extends com.fentaza.dmdemo.ui.activity.DMSettingsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.fentaza.dmdemo.ui.activity.DMSettingsActivity> implements Unbinder {
    protected T target;

    private View view2131296625;

    private View view2131297075;

    private View view2131296589;

    private View view2131296586;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // One lookup serves both the field and the click handler. castView converts the found view
      // to the field's type and fails with the quoted description if the types do not match.
      view = finder.findRequiredView(source, R.id.ll_update_password, "field 'llUpdatePasswd' and method 'goUpdatePasswd'");
      target.llUpdatePasswd = finder.castView(view, R.id.ll_update_password, "field 'llUpdatePasswd'");
      view2131296625 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goUpdatePasswd(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_sign_out, "field 'tvSignOut' and method 'onSignOut'");
      target.tvSignOut = finder.castView(view, R.id.tv_sign_out, "field 'tvSignOut'");
      view2131297075 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSignOut(p0);
        }
      });
      // These two text views have no handler, so only the field assignment is needed.
      target.tvColorStatus = finder.findRequiredViewAsType(source, R.id.tv_color_status, "field 'tvColorStatus'", TextView.class);
      target.tvVersion = finder.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
      // This row is kept only in a binder field, because the activity declares no field for it.
      view = finder.findRequiredView(source, R.id.ll_close_setting, "method 'onCloseSetting'");
      view2131296589 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCloseSetting(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_change_color, "method 'goChangeColor'");
      view2131296586 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goChangeColor(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.llUpdatePasswd = null;
      target.tvSignOut = null;
      target.tvColorStatus = null;
      target.tvVersion = null;

      // Listeners are removed from all four clickable views, including the two never assigned to
      // the activity.
      view2131296625.setOnClickListener(null);
      view2131296625 = null;
      view2131297075.setOnClickListener(null);
      view2131297075 = null;
      view2131296589.setOnClickListener(null);
      view2131296589 = null;
      view2131296586.setOnClickListener(null);
      view2131296586 = null;

      this.target = null;
    }
  }
}
