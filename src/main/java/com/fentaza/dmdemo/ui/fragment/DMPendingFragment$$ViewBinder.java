/*
 * Looks up the fragment's list and empty-state text by id when bind runs, and nulls both fields
 * again on unbind; InnerUnbinder keeps the fragment between the two calls.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;

/**
 * Binds the views of DMPendingFragment before initViews touches them.
 */
public class DMPendingFragment$$ViewBinder<T extends DMPendingFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DMPendingFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the layout lacks the id or the view has another type, so
      // a layout change that breaks a binding fails at bind time.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_pending, "field 'recyclerView'", RecyclerView.class);
      target.tvNoRecords = finder.findRequiredViewAsType(source, R.id.tv_no_records, "field 'tvNoRecords'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws here instead of passing quietly.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.tvNoRecords = null;

      this.target = null;
    }
  }
}
