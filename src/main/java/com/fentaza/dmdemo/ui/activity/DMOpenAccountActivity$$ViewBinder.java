/*
 * Connects DMOpenAccountActivity's two tab labels to its fields and click handlers. bind creates
 * an InnerUnbinder that finds both required views, stores them in openRealTv and openDemoTv, and
 * attaches debouncing listeners that call onOpenReal and onOpenDemo. unbind may run only once; it
 * nulls those fields and detaches both listeners through the references that the unbinder kept.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;

@SuppressWarnings("unchecked")
public class DMOpenAccountActivity$$ViewBinder<T extends DMOpenAccountActivity>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends DMOpenAccountActivity> implements Unbinder {
        protected T target;

        /**
         * Kept so unbind can detach the listeners after it nulls the activity's fields.
         */
        private View viewRealView;
        private View viewDemoView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // A layout without tv_real_view or tv_demo_view fails here, and the error carries the
            // quoted description.
            view = finder.findRequiredView(source, R.id.tv_real_view, "field 'openRealTv' and method 'onOpenReal'");
            target.openRealTv = finder.castView(view, R.id.tv_real_view, "field 'openRealTv'");
            viewRealView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onOpenReal(clickedView);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_demo_view, "field 'openDemoTv' and method 'onOpenDemo'");
            target.openDemoTv = finder.castView(view, R.id.tv_demo_view, "field 'openDemoTv'");
            viewDemoView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onOpenDemo(clickedView);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws here, because the first one cleared target at its end.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.openRealTv = null;
            target.openDemoTv = null;

            viewRealView.setOnClickListener(null);
            viewRealView = null;
            viewDemoView.setOnClickListener(null);
            viewDemoView = null;

            this.target = null;
        }
    }
}
