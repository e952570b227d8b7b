/*
 * Connects a DMHoldFragment to its inflated layout. bind creates an InnerUnbinder whose
 * constructor looks up the list, the empty-state label and the two sort headers by resource id and
 * stores them in the fragment's fields. It also attaches debounced click listeners to the headers
 * that call sortTime and sortProfits. The unbinder keeps the target and both clickable views so
 * unbind can null the fields and detach the listeners; a second unbind throws.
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

public class DMHoldFragment$$ViewBinder<T extends DMHoldFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DMHoldFragment> implements Unbinder {
    /**
     * Set once in the constructor and nulled at the end of unbind, which is how a repeated unbind
     * is detected.
     */
    protected T target;

    private View view2131297078;

    private View view2131297077;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // ButterKnife's required lookups throw when the id is absent from source, so a layout
      // missing any of these views fails here rather than later with a null field.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_holder, "field 'recyclerView'", RecyclerView.class);
      target.tvNoRecords = finder.findRequiredViewAsType(source, R.id.tv_no_records, "field 'tvNoRecords'", TextView.class);
      View view = finder.findRequiredView(source, R.id.tv_sort_time, "field 'tvSortTime' and method 'sortTime'");
      target.tvSortTime = finder.castView(view, R.id.tv_sort_time, "field 'tvSortTime'");
      // The header view is kept separately because unbind still needs it to remove the listener
      // after the fragment's field has been cleared.
      view2131297078 = view;
      // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
      // the first one, so a fast double tap toggles the sort order once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.sortTime();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_sort_profits, "field 'tvSortProfits' and method 'sortProfits'");
      target.tvSortProfits = finder.castView(view, R.id.tv_sort_profits, "field 'tvSortProfits'");
      view2131297077 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.sortProfits();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a double unbind, because by then the views and target are already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.tvNoRecords = null;
      target.tvSortTime = null;
      target.tvSortProfits = null;

      // Removing the listener drops the view's reference to the fragment held by the anonymous
      // click handler.
      view2131297078.setOnClickListener(null);
      view2131297078 = null;
      view2131297077.setOnClickListener(null);
      view2131297077 = null;

      this.target = null;
    }
  }
}
