/*
 * Binds DMPendingDetailActivity's layout views into its thirteen view fields by id and routes
 * clicks on three views to goSymbolDetail, onCancel and onUpdate. The activity's fields are filled
 * once, when InnerUnbinder is built. The three clickable views are kept inside the unbinder so
 * that unbind can take their listeners off. unbind must run at most once per bind; it nulls every
 * field it set, and a second call throws.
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

/**
 * bind does all its work in the InnerUnbinder constructor, so the returned Unbinder is the only
 * handle for undoing it.
 */
public class DMPendingDetailActivity$$ViewBinder<T extends DMPendingDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound activity and the three views that got click listeners; target turning null
   * marks the bindings as cleared.
   */
  protected static class InnerUnbinder<T extends DMPendingDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the listener set below; the activity has no field for this
     * view.
     */
    private View symbolInfoView;

    private View cancelView;

    private View updateView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails with an error naming the quoted field if source has no view
      // with this id, so a layout missing any of these ids stops binding here.
      target.llContent = finder.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
      target.tvSymbolName = finder.findRequiredViewAsType(source, R.id.tv_symbol_name, "field 'tvSymbolName'", TextView.class);
      target.tvShortName = finder.findRequiredViewAsType(source, R.id.tv_short_name, "field 'tvShortName'", TextView.class);
      target.tvOrderType = finder.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
      target.tvLastPrice = finder.findRequiredViewAsType(source, R.id.tv_last_price, "field 'tvLastPrice'", TextView.class);
      target.tvVolume = finder.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
      target.tvDirection = finder.findRequiredViewAsType(source, R.id.tv_direction, "field 'tvDirection'", TextView.class);
      target.tvPendingPrice = finder.findRequiredViewAsType(source, R.id.tv_pending_price, "field 'tvPendingPrice'", TextView.class);
      target.tvTakeProfitPrice = finder.findRequiredViewAsType(source, R.id.tv_take_profit_price, "field 'tvTakeProfitPrice'", TextView.class);
      target.tvStopLossPrice = finder.findRequiredViewAsType(source, R.id.tv_stop_loss_price, "field 'tvStopLossPrice'", TextView.class);
      target.tvPendingTime = finder.findRequiredViewAsType(source, R.id.tv_pending_time, "field 'tvPendingTime'", TextView.class);
      target.tvOrderNo = finder.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
      target.tvExpiryTime = finder.findRequiredViewAsType(source, R.id.tv_expiry_time, "field 'tvExpiryTime'", TextView.class);
      View view;
      // The quoted text names the handler method and is used only in the error if the view is
      // missing.
      view = finder.findRequiredView(source, R.id.ll_symbol_info, "method 'goSymbolDetail'");
      symbolInfoView = view;
      // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
      // handled, so a double tap calls goSymbolDetail once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.goSymbolDetail();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onCancel'");
      cancelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onCancel();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_update, "method 'onUpdate'");
      updateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onUpdate();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws rather than silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.llContent = null;
      target.tvSymbolName = null;
      target.tvShortName = null;
      target.tvOrderType = null;
      target.tvLastPrice = null;
      target.tvVolume = null;
      target.tvDirection = null;
      target.tvPendingPrice = null;
      target.tvTakeProfitPrice = null;
      target.tvStopLossPrice = null;
      target.tvPendingTime = null;
      target.tvOrderNo = null;
      target.tvExpiryTime = null;

      // Taking the listeners off matters because each anonymous listener captures target, so a
      // view that outlives the activity would otherwise keep it reachable.
      symbolInfoView.setOnClickListener(null);
      symbolInfoView = null;
      cancelView.setOnClickListener(null);
      cancelView = null;
      updateView.setOnClickListener(null);
      updateView = null;

      this.target = null;
    }
  }
}
