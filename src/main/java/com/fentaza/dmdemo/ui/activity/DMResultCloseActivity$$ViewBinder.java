/*
 * Wires DMResultCloseActivity's layout to its fields and click handlers. bind creates an
 * InnerUnbinder whose constructor looks up every required view in source and stores each in the
 * matching field of the target. It also attaches debounced click listeners that call showDetail,
 * openReverse or onBtnOk on the target. The unbinder keeps its own references to the three
 * clickable views, so unbind can later detach their listeners and null out every target field.
 * bind must run before the activity touches any view field, and unbind may run only once per
 * binding.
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

public class DMResultCloseActivity$$ViewBinder<T extends DMResultCloseActivity>
    implements ViewBinder<T> {
  /**
   * Returns the unbinder that the caller must hold to release the views. All lookups run eagerly
   * in its constructor, so a missing view fails here and not on first use.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DMResultCloseActivity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call on the same binding is detected.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from this view; the two fields below serve
     * the same role for their views.
     */
    private View showDetailView;

    private View openReverseView;

    private View okView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup fails with an error naming the quoted field if the id is absent or
      // the view has another type, so the layout and the field types must stay in step.
      target.tvSymbolName = finder.findRequiredViewAsType(source, R.id.tv_symbol_name, "field 'tvSymbolName'", TextView.class);
      target.tvShortName = finder.findRequiredViewAsType(source, R.id.tv_short_name, "field 'tvShortName'", TextView.class);
      target.tvOpenPrice = finder.findRequiredViewAsType(source, R.id.tv_open_price, "field 'tvOpenPrice'", TextView.class);
      target.tvClosePrice = finder.findRequiredViewAsType(source, R.id.tv_close_price, "field 'tvClosePrice'", TextView.class);
      target.tvDirection = finder.findRequiredViewAsType(source, R.id.tv_direction, "field 'tvDirection'", TextView.class);
      target.tvVolume = finder.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
      target.tvShortSwap = finder.findRequiredViewAsType(source, R.id.tv_short_swap, "field 'tvShortSwap'", TextView.class);
      target.tvCommission = finder.findRequiredViewAsType(source, R.id.tv_commission, "field 'tvCommission'", TextView.class);
      target.tvNetProfits = finder.findRequiredViewAsType(source, R.id.tv_net_profits, "field 'tvNetProfits'", TextView.class);
      target.tvProfitLoss = finder.findRequiredViewAsType(source, R.id.tv_profit_loss, "field 'tvProfitLoss'", TextView.class);
      // This view is both a field and a click source, so it is fetched once untyped, then cast for
      // the field, and kept for unbind.
      view = finder.findRequiredView(source, R.id.tv_show_detail, "field 'tvShowDetail' and method 'showDetail'");
      target.tvShowDetail = finder.castView(view, R.id.tv_show_detail, "field 'tvShowDetail'");
      showDetailView = view;
      // DebouncingOnClickListener drops further clicks until the current one has been handled, so
      // rapid taps call showDetail only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showDetail();
        }
      });
      target.adViewTop = finder.findRequiredViewAsType(source, R.id.ad_view_top, "field 'adViewTop'", AdView.class);
      target.adViewBottom = finder.findRequiredViewAsType(source, R.id.ad_view_bottom, "field 'adViewBottom'", AdView.class);
      target.tickViewAccent = finder.findRequiredViewAsType(source, R.id.tick_view_accent, "field 'tickViewAccent'", TickView.class);
      // The activity has no field for this view; the binder holds it only so the listener can be
      // removed later.
      view = finder.findRequiredView(source, R.id.tv_open_reverse, "method 'openReverse'");
      openReverseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openReverse();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_ok, "method 'onBtnOk'");
      okView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBtnOk();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a repeat unbind before any field is touched.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvSymbolName = null;
      target.tvShortName = null;
      target.tvOpenPrice = null;
      target.tvClosePrice = null;
      target.tvDirection = null;
      target.tvVolume = null;
      target.tvShortSwap = null;
      target.tvCommission = null;
      target.tvNetProfits = null;
      target.tvProfitLoss = null;
      target.tvShowDetail = null;
      target.adViewTop = null;
      target.adViewBottom = null;
      target.tickViewAccent = null;

      // Listeners are detached before the references are dropped, because the anonymous listeners
      // capture target and would otherwise keep the views tied to the activity.
      showDetailView.setOnClickListener(null);
      showDetailView = null;
      openReverseView.setOnClickListener(null);
      openReverseView = null;
      okView.setOnClickListener(null);
      okView = null;

      this.target = null;
    }
  }
}
