/*
 * Binds DMClosedFragment's list, its no-records label and three date-range labels through Butter
 * Knife. Clicks on all three labels go to the single onDateChoice method, which tells them apart
 * by view id. InnerUnbinder keeps each clickable view so unbind can remove its listener and then
 * clear the fragment's fields. unbind can run once; a repeat call throws IllegalStateException.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;

public class DMClosedFragment$$ViewBinder<T extends DMClosedFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * The three view fields exist only so unbind can reach the listeners; target becomes null once
   * unbinding finishes.
   */
  protected static class InnerUnbinder<T extends DMClosedFragment> implements Unbinder {
    protected T target;

    private View view2131297115;

    private View view2131297063;

    private View view2131297062;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A missing view fails here with the quoted description rather than on first use in the
      // fragment.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_deal, "field 'recyclerView'", RecyclerView.class);
      target.tvNoRecords = finder.findRequiredViewAsType(source, R.id.tv_no_records, "field 'tvNoRecords'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_today, "field 'tvToday' and method 'onDateChoice'");
      target.tvToday = finder.castView(view, R.id.tv_today, "field 'tvToday'");
      view2131297115 = view;
      // Each debounced listener drops taps that come too soon after a handled tap, then passes the
      // tapped view to onDateChoice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDateChoice(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_recent_week, "field 'tvRecentWeek' and method 'onDateChoice'");
      target.tvRecentWeek = finder.castView(view, R.id.tv_recent_week, "field 'tvRecentWeek'");
      view2131297063 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDateChoice(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_recent_month, "field 'tvRecentMonth' and method 'onDateChoice'");
      target.tvRecentMonth = finder.castView(view, R.id.tv_recent_month, "field 'tvRecentMonth'");
      view2131297062 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDateChoice(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against unbinding twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.tvNoRecords = null;
      target.tvToday = null;
      target.tvRecentWeek = null;
      target.tvRecentMonth = null;

      view2131297115.setOnClickListener(null);
      view2131297115 = null;
      view2131297063.setOnClickListener(null);
      view2131297063 = null;
      view2131297062.setOnClickListener(null);
      view2131297062 = null;

      // Clearing target last is what makes any later call fail the guard above.
      this.target = null;
    }
  }
}
