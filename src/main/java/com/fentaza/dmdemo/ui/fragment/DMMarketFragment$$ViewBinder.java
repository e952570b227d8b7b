/*
 * Connects a DMMarketFragment to its layout. The unbinder's constructor stores the tab indicator
 * and view pager in the fragment's fields and routes debounced clicks on the search icon to
 * goSearch, passing the clicked view. Only the icon is kept, because it has no field of its own
 * and unbind must detach its listener; unbinding twice throws.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.view.TabPageIndicator;

public class DMMarketFragment$$ViewBinder<T extends DMMarketFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DMMarketFragment> implements Unbinder {
    protected T target;

    private View view2131296554;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tabpageIndicator = finder.findRequiredViewAsType(source, R.id.tabpage_indicator, "field 'tabpageIndicator'", TabPageIndicator.class);
      target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
      // The icon is bound only for its click, so the description names just the method and no
      // fragment field is assigned.
      View view = finder.findRequiredView(source, R.id.iv_search, "method 'goSearch'");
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
      // By the time a second unbind runs, the target and views are already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tabpageIndicator = null;
      target.viewPager = null;

      // Detaching the listener drops the view's reference to the fragment held by the click
      // handler.
      view2131296554.setOnClickListener(null);
      view2131296554 = null;

      this.target = null;
    }
  }
}
