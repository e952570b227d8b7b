/*
 * Attaches a click listener to DMOptionalFragment's itwm_order view that calls goOrder, and
 * removes it on unbind. No fragment field receives the view; only the stored reference below keeps
 * it.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;

public class DMOptionalFragment$$ViewBinder<T extends DMOptionalFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    protected static class InnerUnbinder<T extends DMOptionalFragment> implements Unbinder {
        protected T target;
        private View view2131296526;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            view = finder.findRequiredView(source, R.id.itwm_order, "method 'goOrder'");
            // This reference exists only so unbind can detach the listener later.
            view2131296526 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // goOrder takes no arguments, so the clicked view p0 is not passed on.
                    target.goOrder();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target is cleared at the end of unbind, so a second call throws here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            view2131296526.setOnClickListener(null);
            view2131296526 = null;

            this.target = null;
        }
    }
}
