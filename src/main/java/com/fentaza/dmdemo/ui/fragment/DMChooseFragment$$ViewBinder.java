/*
 * Wires DMChooseFragment's views and click handlers through Butter Knife. bind hands the target,
 * finder and source to InnerUnbinder, whose constructor looks up each view, stores it on the
 * fragment and attaches debounced click listeners that call back into the fragment. The views that
 * carry listeners are also kept in InnerUnbinder's own fields, so unbind can later detach exactly
 * those listeners. unbind must follow a bind and may run only once for each InnerUnbinder.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.view.AdView;

public class DMChooseFragment$$ViewBinder<T extends DMChooseFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the clickable views between bind and unbind; a null target marks an
   * unbind that has already finished.
   */
  protected static class InnerUnbinder<T extends DMChooseFragment> implements Unbinder {
    protected T target;

    private View view2131296601;

    private View view2131297076;

    private View view2131297065;

    private View view2131296554;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup fails with the quoted description when the view is absent from
      // source, so a layout missing any of these ids fails at bind time rather than on first use.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
      target.adView = finder.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", AdView.class);
      view = finder.findRequiredView(source, R.id.ll_no_selfsymbol, "field 'llNoSelfSymbol' and method 'addSelfSymbol'");
      target.llNoSelfSymbol = finder.castView(view, R.id.ll_no_selfsymbol, "field 'llNoSelfSymbol'");
      view2131296601 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.addSelfSymbol(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_sort, "field 'tvSort' and method 'onSortChange'");
      target.tvSort = finder.castView(view, R.id.tv_sort, "field 'tvSort'");
      view2131297076 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSortChange(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_rise_fall_info, "field 'tvRiseFallInfo' and method 'onRiseFallShowChange'");
      target.tvRiseFallInfo = finder.castView(view, R.id.tv_rise_fall_info, "field 'tvRiseFallInfo'");
      view2131297065 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRiseFallShowChange(p0);
        }
      });
      // The search icon gets a click handler but no fragment field, so this local reference is the
      // only way unbind can reach its listener.
      view = finder.findRequiredView(source, R.id.iv_search, "method 'goSearch'");
      view2131296554 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goSearch(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind ends here because target is cleared as the last step below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.adView = null;
      target.llNoSelfSymbol = null;
      target.tvSort = null;
      target.tvRiseFallInfo = null;

      view2131296601.setOnClickListener(null);
      view2131296601 = null;
      view2131297076.setOnClickListener(null);
      view2131297076 = null;
      view2131297065.setOnClickListener(null);
      view2131297065 = null;
      view2131296554.setOnClickListener(null);
      view2131296554 = null;

      this.target = null;
    }
  }
}
