/*
 * Attaches click handlers to the two review buttons of DMSelectFileActivity, forwarding them to
 * onReviewBefore and onReviewAfter. It keeps both views so unbind can detach the listeners. No
 * activity fields are assigned, so unbind only clears the listeners and the target.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;

public class DMSelectFileActivity$$ViewBinder<T extends com.fentaza.dmdemo.ui.activity.DMSelectFileActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.fentaza.dmdemo.ui.activity.DMSelectFileActivity> implements Unbinder {
    protected T target;

    private View view2131296371;

    private View view2131296370;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The lookup throws, naming the quoted method, if the layout has no view with this id.
      view = finder.findRequiredView(source, R.id.btn_review_before, "method 'onReviewBefore'");
      view2131296371 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onReviewBefore();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_review_after, "method 'onReviewAfter'");
      view2131296370 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onReviewAfter();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind twice throws, because target is cleared at the end of the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      view2131296371.setOnClickListener(null);
      view2131296371 = null;
      view2131296370.setOnClickListener(null);
      view2131296370 = null;

      this.target = null;
    }
  }
}
