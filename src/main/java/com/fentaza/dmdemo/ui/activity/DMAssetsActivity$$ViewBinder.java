/*
 * Connects DMAssetsActivity's annotated fields and click handlers to views in the layout, and
 * later releases them. bind() returns an InnerUnbinder whose constructor looks up every view
 * through the Finder, writes it into the activity's fields, and attaches debounced click listeners
 * to three controls. unbind() reverses this by nulling the fields and detaching those listeners,
 * and may run only once per bind.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.view.AccountsSwitchView;
import com.fentaza.dmdemo.ui.view.pieview.PieView;

public class DMAssetsActivity$$ViewBinder<T extends com.fentaza.dmdemo.ui.activity.DMAssetsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookup work happens in the InnerUnbinder constructor, so a missing view fails at bind
    // time rather than later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.fentaza.dmdemo.ui.activity.DMAssetsActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener from btn_open_real; the next two view fields do
     * the same for btn_deposit and ll_close_dialog.
     */
    private View view2131296369;

    private View view2131296365;

    private View view2131296588;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup: if the id is absent or the view is not a PieView, the Finder raises an
      // error quoting the description string, so layout ids and field types must stay in step.
      target.pieView = finder.findRequiredViewAsType(source, R.id.pie_view, "field 'pieView'", PieView.class);
      target.ivDialogClose = finder.findRequiredViewAsType(source, R.id.iv_dialog_close, "field 'ivDialogClose'", ImageView.class);
      target.tvMarginLevel = finder.findRequiredViewAsType(source, R.id.tv_margin_level, "field 'tvMarginLevel'", TextView.class);
      target.tvEquity = finder.findRequiredViewAsType(source, R.id.tv_equity, "field 'tvEquity'", TextView.class);
      target.tvProfitLoss = finder.findRequiredViewAsType(source, R.id.tv_profit_loss, "field 'tvProfitLoss'", TextView.class);
      target.tvMarginAvailable = finder.findRequiredViewAsType(source, R.id.tv_margin_available, "field 'tvMarginAvailable'", TextView.class);
      target.tvMargin = finder.findRequiredViewAsType(source, R.id.tv_margin, "field 'tvMargin'", TextView.class);
      // Views with click handlers are fetched untyped first, so the same instance can be cast into
      // the field, stored for unbind, and given a listener.
      view = finder.findRequiredView(source, R.id.btn_open_real, "field 'btnOpenReal' and method 'onSwitchToReal'");
      target.btnOpenReal = finder.castView(view, R.id.btn_open_real, "field 'btnOpenReal'");
      view2131296369 = view;
      // DebouncingOnClickListener drops clicks that arrive before the previous click has been
      // handled, so a double tap does not run onSwitchToReal twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSwitchToReal();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_deposit, "field 'btnDeposit' and method 'goDeposit'");
      target.btnDeposit = finder.castView(view, R.id.btn_deposit, "field 'btnDeposit'");
      view2131296365 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Only this handler receives the clicked view; the other two take no arguments.
          target.goDeposit(p0);
        }
      });
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
      view = finder.findRequiredView(source, R.id.ll_close_dialog, "field 'llCloseDialog' and method 'onDialogClose'");
      target.llCloseDialog = finder.castView(view, R.id.ll_close_dialog, "field 'llCloseDialog'");
      view2131296588 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDialogClose();
        }
      });
      target.llMoneyZone = finder.findRequiredViewAsType(source, R.id.ll_money_zone, "field 'llMoneyZone'", LinearLayout.class);
      target.llNoMoneyZone = finder.findRequiredViewAsType(source, R.id.ll_no_money_zone, "field 'llNoMoneyZone'", LinearLayout.class);
      target.accountsSwitchView = finder.findRequiredViewAsType(source, R.id.as_view, "field 'accountsSwitchView'", AccountsSwitchView.class);
      target.tvAssetsUnit = finder.findRequiredViewAsType(source, R.id.tv_assets_unit, "field 'tvAssetsUnit'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of touching
      // cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields stops the activity from holding its views after unbinding.
      target.pieView = null;
      target.ivDialogClose = null;
      target.tvMarginLevel = null;
      target.tvEquity = null;
      target.tvProfitLoss = null;
      target.tvMarginAvailable = null;
      target.tvMargin = null;
      target.btnOpenReal = null;
      target.btnDeposit = null;
      target.progressBar = null;
      target.llCloseDialog = null;
      target.llMoneyZone = null;
      target.llNoMoneyZone = null;
      target.accountsSwitchView = null;
      target.tvAssetsUnit = null;

      // The listeners capture target, so they are removed before the views are dropped.
      view2131296369.setOnClickListener(null);
      view2131296369 = null;
      view2131296365.setOnClickListener(null);
      view2131296365 = null;
      view2131296588.setOnClickListener(null);
      view2131296588 = null;

      this.target = null;
    }
  }
}
