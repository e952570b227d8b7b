/*
 * Connects a DMResultOrderActivity to its layout. The constructor looks up each widget by id,
 * stores it in the matching activity field, and attaches click handlers that forward to
 * onContinueOpen and onDetail. The returned InnerUnbinder keeps the target and both clicked views,
 * so unbind can later null every field and detach both listeners. bind must run before the
 * activity reads any of those fields.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.teldenor.library.TickView;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.view.AdView;

public class DMResultOrderActivity$$ViewBinder<T extends com.fentaza.dmdemo.ui.activity.DMResultOrderActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All binding happens in the InnerUnbinder constructor, so the returned object is both the
    // result of binding and the handle that undoes it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.fentaza.dmdemo.ui.activity.DMResultOrderActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listener from the continue-open button, because the
     * activity has no field for that button.
     */
    private View view2131296364;

    private View view2131296959;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup throws an exception naming the quoted field if the id is missing from
      // the source or the view is not of the given class. A layout change therefore fails here
      // rather than as a later null.
      target.tvSymbolName = finder.findRequiredViewAsType(source, R.id.tv_symbol_name, "field 'tvSymbolName'", TextView.class);
      target.tvSymbolNameEn = finder.findRequiredViewAsType(source, R.id.tv_symbol_name_en, "field 'tvSymbolNameEn'", TextView.class);
      target.tvOrderPrice = finder.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tvOrderPrice'", TextView.class);
      target.tvDirection = finder.findRequiredViewAsType(source, R.id.tv_direction, "field 'tvDirection'", TextView.class);
      target.tvVolume = finder.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
      target.tvAddSelfTips = finder.findRequiredViewAsType(source, R.id.tv_add_self_tips, "field 'tvAddSelfTips'", TextView.class);
      target.tvTakeProfit = finder.findRequiredViewAsType(source, R.id.tv_take_profit, "field 'tvTakeProfit'", TextView.class);
      target.tvDateValidity = finder.findRequiredViewAsType(source, R.id.tv_date_validity, "field 'tvDateValidity'", TextView.class);
      target.tvStopLoss = finder.findRequiredViewAsType(source, R.id.tv_stop_loss, "field 'tvStopLoss'", TextView.class);
      target.adViewTop = finder.findRequiredViewAsType(source, R.id.ad_view_top, "field 'adViewTop'", AdView.class);
      target.adViewBottom = finder.findRequiredViewAsType(source, R.id.ad_view_bottom, "field 'adViewBottom'", AdView.class);
      target.tickViewAccent = finder.findRequiredViewAsType(source, R.id.tick_view_accent, "field 'tickViewAccent'", TickView.class);
      view = finder.findRequiredView(source, R.id.btn_continue_open, "method 'onContinueOpen'");
      view2131296364 = view;
      // The debouncing listener stops rapid repeated taps from calling onContinueOpen several
      // times in a row.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onContinueOpen();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_detail, "method 'onDetail'");
      view2131296959 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDetail();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // After the first unbind, target is null, so a second call throws; each binder can be
      // unbound only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.tvSymbolName = null;
      target.tvSymbolNameEn = null;
      target.tvOrderPrice = null;
      target.tvDirection = null;
      target.tvVolume = null;
      target.tvAddSelfTips = null;
      target.tvTakeProfit = null;
      target.tvDateValidity = null;
      target.tvStopLoss = null;
      target.adViewTop = null;
      target.adViewBottom = null;
      target.tickViewAccent = null;

      // Listeners are removed so the views no longer hold the anonymous classes that capture the
      // activity.
      view2131296364.setOnClickListener(null);
      view2131296364 = null;
      view2131296959.setOnClickListener(null);
      view2131296959 = null;

      // Clearing target last is what marks this binder as used for the check above.
      this.target = null;
    }
  }
}
