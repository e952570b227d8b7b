/*
 * Binds DMResultOpenActivity's layout. bind returns an InnerUnbinder whose constructor looks up
 * each required view in source and assigns it to the matching field of the target. It also
 * attaches debounced click listeners that forward to onPositionDetail and onContinueOpen. The
 * unbinder also holds the two clickable views, so unbind can remove their listeners before it
 * nulls every target field and its own target. Each binding can be unbound once; a second call
 * throws.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.teldenor.library.TickView;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.view.AdView;

public class DMResultOpenActivity$$ViewBinder<T extends DMResultOpenActivity>
    implements ViewBinder<T> {
  /**
   * All lookups run in the unbinder's constructor, so a layout lacking any required id fails at
   * bind time rather than on first use.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DMResultOpenActivity> implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    protected T target;

    /**
     * Held only for detaching the listener in unbind; the activity also receives this view as
     * tvPositionDetail.
     */
    private View positionDetailView;

    /**
     * The continue button has no activity field, so this is the only reference the binder keeps to
     * it.
     */
    private View continueOpenView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tvSymbolName = finder.findRequiredViewAsType(source, R.id.tv_symbol_name, "field 'tvSymbolName'", TextView.class);
      target.tvSymbolNameEn = finder.findRequiredViewAsType(source, R.id.tv_symbol_name_en, "field 'tvSymbolNameEn'", TextView.class);
      target.tvOpenPrice = finder.findRequiredViewAsType(source, R.id.tv_open_price, "field 'tvOpenPrice'", TextView.class);
      target.tvDirection = finder.findRequiredViewAsType(source, R.id.tv_direction, "field 'tvDirection'", TextView.class);
      target.tvVolume = finder.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
      target.tvMargin = finder.findRequiredViewAsType(source, R.id.tv_margin, "field 'tvMargin'", TextView.class);
      // Fetched once untyped because it is needed both as a field and as a click source. The
      // description names both, so a missing view reports each use.
      view = finder.findRequiredView(source, R.id.tv_position_detail, "field 'tvPositionDetail' and method 'onPositionDetail'");
      target.tvPositionDetail = finder.castView(view, R.id.tv_position_detail, "field 'tvPositionDetail'");
      positionDetailView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPositionDetail();
        }
      });
      target.tvAddSelfTips = finder.findRequiredViewAsType(source, R.id.tv_add_self_tips, "field 'tvAddSelfTips'", TextView.class);
      target.adViewTop = finder.findRequiredViewAsType(source, R.id.ad_view_top, "field 'adViewTop'", AdView.class);
      target.adViewBottom = finder.findRequiredViewAsType(source, R.id.ad_view_bottom, "field 'adViewBottom'", AdView.class);
      target.tvCommission = finder.findRequiredViewAsType(source, R.id.tv_commission, "field 'tvCommission'", TextView.class);
      target.tvTakeProfit = finder.findRequiredViewAsType(source, R.id.tv_take_profit, "field 'tvTakeProfit'", TextView.class);
      target.tvStopLoss = finder.findRequiredViewAsType(source, R.id.tv_stop_loss, "field 'tvStopLoss'", TextView.class);
      // This lookup is typed as RelativeLayout, so the layout's rl_commission must be that class
      // or a subclass, or the lookup fails.
      target.rlCommission = finder.findRequiredViewAsType(source, R.id.rl_commission, "field 'rlCommission'", RelativeLayout.class);
      target.tickViewAccent = finder.findRequiredViewAsType(source, R.id.tick_view_accent, "field 'tickViewAccent'", TickView.class);
      view = finder.findRequiredView(source, R.id.tv_continue_open, "method 'onContinueOpen'");
      continueOpenView = view;
      // The debounced listener ignores further clicks until the current one has been handled, so a
      // quick double tap does not run onContinueOpen twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onContinueOpen();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Stops a repeat unbind before any field is touched.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvSymbolName = null;
      target.tvSymbolNameEn = null;
      target.tvOpenPrice = null;
      target.tvDirection = null;
      target.tvVolume = null;
      target.tvMargin = null;
      target.tvPositionDetail = null;
      target.tvAddSelfTips = null;
      target.adViewTop = null;
      target.adViewBottom = null;
      target.tvCommission = null;
      target.tvTakeProfit = null;
      target.tvStopLoss = null;
      target.rlCommission = null;
      target.tickViewAccent = null;

      // Removing the listeners drops the anonymous classes that capture target, so the views no
      // longer reach the activity.
      positionDetailView.setOnClickListener(null);
      positionDetailView = null;
      continueOpenView.setOnClickListener(null);
      continueOpenView = null;

      this.target = null;
    }
  }
}
