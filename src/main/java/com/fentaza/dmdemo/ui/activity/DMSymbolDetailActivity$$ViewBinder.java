/*
 * Binds DMSymbolDetailActivity's layout views to its fields and sends clicks on seven views to its
 * handler methods, then undoes both on request. bind only creates an InnerUnbinder, whose
 * constructor does every lookup and attaches every listener, so the returned Unbinder already
 * holds what unbind needs. The holder keeps its own reference to each clickable view, because
 * unbind nulls the activity's fields before it removes the listeners.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;
import com.tencent.smtt.sdk.WebView;

/**
 * Typed to DMSymbolDetailActivity or a subclass, so it can assign the activity's package-private
 * view fields and call its handlers directly.
 */
public class DMSymbolDetailActivity$$ViewBinder<T extends DMSymbolDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Binding happens in the constructor, so the activity's fields are set by the time this
    // returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * A non-null target marks live bindings; unbind nulls it last, and a second unbind call then
   * fails.
   */
  protected static class InnerUnbinder<T extends DMSymbolDetailActivity> implements Unbinder {
    protected T target;

    /**
     * These seven fields hold the views that got click listeners, including iv_symbol_property,
     * which has no field on the activity.
     */
    private View sellView;

    private View buyView;

    private View collectView;

    private View morePositionView;

    private View symbolPropertyView;

    private View pointValueTitleView;

    private View smartWarningView;

    /**
     * For each lookup, the description string goes into the error Butter Knife raises when a
     * required id is missing from the layout, so a renamed id fails here at bind time.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mWebView = finder.findRequiredViewAsType(source, R.id.webview_chart, "field 'mWebView'", WebView.class);
      target.tvCurPrice = finder.findRequiredViewAsType(source, R.id.tv_cur_price, "field 'tvCurPrice'", TextView.class);
      target.tvChangeAmount = finder.findRequiredViewAsType(source, R.id.tv_change_amount, "field 'tvChangeAmount'", TextView.class);
      target.tvChangePercent = finder.findRequiredViewAsType(source, R.id.tv_change_percent, "field 'tvChangePercent'", TextView.class);
      target.tvOpenPrice = finder.findRequiredViewAsType(source, R.id.tv_open_price, "field 'tvOpenPrice'", TextView.class);
      target.tvYesterdayPrice = finder.findRequiredViewAsType(source, R.id.tv_yesterday_price, "field 'tvYesterdayPrice'", TextView.class);
      target.tvTopPrice = finder.findRequiredViewAsType(source, R.id.tv_top_price, "field 'tvTopPrice'", TextView.class);
      target.tvLowPrice = finder.findRequiredViewAsType(source, R.id.tv_low_price, "field 'tvLowPrice'", TextView.class);
      target.tvSpread = finder.findRequiredViewAsType(source, R.id.tv_spread, "field 'tvSpread'", TextView.class);
      target.tvBuyPrice = finder.findRequiredViewAsType(source, R.id.tv_buy_price, "field 'tvBuyPrice'", TextView.class);
      target.tvSellPrice = finder.findRequiredViewAsType(source, R.id.tv_sell_price, "field 'tvSellPrice'", TextView.class);
      target.tvSymbolName = finder.findRequiredViewAsType(source, R.id.tv_symbol_name, "field 'tvSymbolName'", TextView.class);
      target.tvSymbolNameEn = finder.findRequiredViewAsType(source, R.id.tv_symbol_name_en, "field 'tvSymbolNameEn'", TextView.class);
      // When one view is both a field and a click source, it is found once with findRequiredView,
      // cast into the field, and kept in a holder field for unbind.
      view = finder.findRequiredView(source, R.id.iv_collect, "field 'ivCollect' and method 'onCollect'");
      target.ivCollect = finder.castView(view, R.id.iv_collect, "field 'ivCollect'");
      collectView = view;
      // Butter Knife's debouncing listener drops further clicks until the re-enable it posts after
      // a click has run, so a fast double tap calls the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // onCollect takes no parameter, so the clicked view is not passed on, unlike the other
          // handlers.
          target.onCollect();
        }
      });
      target.rvPosition = finder.findRequiredViewAsType(source, R.id.rv_position, "field 'rvPosition'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.tv_more_position, "field 'tvMorePosition' and method 'goPosition'");
      target.tvMorePosition = finder.castView(view, R.id.tv_more_position, "field 'tvMorePosition'");
      morePositionView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goPosition(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_sell, "field 'llSell' and method 'goOrderSell'");
      target.llSell = finder.castView(view, R.id.ll_sell, "field 'llSell'");
      sellView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goOrderSell(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_buy, "field 'llBuy' and method 'goOrderBuy'");
      target.llBuy = finder.castView(view, R.id.ll_buy, "field 'llBuy'");
      buyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goOrderBuy(p0);
        }
      });
      target.tvNoPosition = finder.findRequiredViewAsType(source, R.id.tv_no_position, "field 'tvNoPosition'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_smart_warning, "field 'llSmartWarning' and method 'goSmartWarning'");
      target.llSmartWarning = finder.castView(view, R.id.ll_smart_warning, "field 'llSmartWarning'");
      smartWarningView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goSmartWarning(p0);
        }
      });
      target.tvExpiryTime = finder.findRequiredViewAsType(source, R.id.tv_expiry_time, "field 'tvExpiryTime'", TextView.class);
      target.tvExpiryTimeTitle = finder.findRequiredViewAsType(source, R.id.tv_expiry_time_title, "field 'tvExpiryTimeTitle'", TextView.class);
      target.tvPointValue = finder.findRequiredViewAsType(source, R.id.tv_point_value, "field 'tvPointValue'", TextView.class);
      target.tvAmp = finder.findRequiredViewAsType(source, R.id.tv_amp, "field 'tvAmp'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_point_value_title, "field 'tvPointValueTitle' and method 'onPointValue'");
      target.tvPointValueTitle = finder.castView(view, R.id.tv_point_value_title, "field 'tvPointValueTitle'");
      pointValueTitleView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPointValue(p0);
        }
      });
      // Only a click handler is bound to this id, so there is no castView and no activity field to
      // clear later.
      view = finder.findRequiredView(source, R.id.iv_symbol_property, "method 'goSymbolProperty'");
      symbolPropertyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goSymbolProperty(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Throws on a second call, because the first call nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls every bound field so the activity holds no view references after unbinding.
      target.mWebView = null;
      target.tvCurPrice = null;
      target.tvChangeAmount = null;
      target.tvChangePercent = null;
      target.tvOpenPrice = null;
      target.tvYesterdayPrice = null;
      target.tvTopPrice = null;
      target.tvLowPrice = null;
      target.tvSpread = null;
      target.tvBuyPrice = null;
      target.tvSellPrice = null;
      target.tvSymbolName = null;
      target.tvSymbolNameEn = null;
      target.ivCollect = null;
      target.rvPosition = null;
      target.tvMorePosition = null;
      target.llSell = null;
      target.llBuy = null;
      target.tvNoPosition = null;
      target.llSmartWarning = null;
      target.tvExpiryTime = null;
      target.tvExpiryTimeTitle = null;
      target.tvPointValue = null;
      target.tvAmp = null;
      target.tvPointValueTitle = null;

      // Listeners are removed through the holder's own references because the activity fields are
      // already null at this point.
      sellView.setOnClickListener(null);
      sellView = null;
      buyView.setOnClickListener(null);
      buyView = null;
      collectView.setOnClickListener(null);
      collectView = null;
      morePositionView.setOnClickListener(null);
      morePositionView = null;
      symbolPropertyView.setOnClickListener(null);
      symbolPropertyView = null;
      pointValueTitleView.setOnClickListener(null);
      pointValueTitleView = null;
      smartWarningView.setOnClickListener(null);
      smartWarningView = null;

      // Cleared last, so the guard above rejects any later call.
      this.target = null;
    }
  }
}
