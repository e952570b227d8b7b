/*
 * Attaches the views of DMMineFragment's layout to the fragment's fields, sends their clicks to
 * its handler methods, and undoes both on unbind. bind builds an InnerUnbinder whose constructor
 * does all of the work. For each id it looks the view up in source through the Finder and assigns
 * it to the matching target field. For clickable views it also keeps a private reference and
 * attaches a DebouncingOnClickListener that calls the handler. unbind may run once per binding: it
 * nulls every bound field, detaches every stored listener and clears target, so a second call
 * throws.
 */
package com.fentaza.dmdemo.ui.fragment;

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
import com.fentaza.dmdemo.ui.view.AccountsSwitchView;

public class DMMineFragment$$ViewBinder<T extends DMMineFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The object returned here is both the finished binding and the only handle for reversing
        // it later with unbind.
        return new InnerUnbinder(target, finder, source);
    }

    /**
     * Keeps the target plus one reference for each view that got a click listener, because some of
     * those views (btn_switch_real, tv_go_login, tv_go_register, tv_deposit, tv_draw) have no
     * fragment field that unbind could reach them through.
     */
    protected static class InnerUnbinder<T extends DMMineFragment> implements Unbinder {
        protected T target;
        /**
         * Each of the nine view fields below is set in the constructor and read by unbind to
         * remove its listener.
         */
        private View view2131296915;
        private View view2131297075;
        private View view2131296762;
        private View view2131296775;
        private View view2131296372;
        private View view2131296974;
        private View view2131296976;
        private View view2131296958;
        private View view2131296962;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The description string names both the field and the method, so the error Finder
            // raises for a missing required view says which binding failed.
            view = finder.findRequiredView(source, R.id.tv_account_name, "field 'tvAccountName' and method 'goAccountInfo'");
            // castView turns the plain View found above into the field's declared type, here the
            // TextView tvAccountName.
            target.tvAccountName = finder.castView(view, R.id.tv_account_name, "field 'tvAccountName'");
            view2131296915 = view;
            // The debouncing listener drops repeat clicks that arrive in quick succession before
            // calling doClick.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // Both tv_account_name and rl_status (below) route to goAccountInfo, and both
                    // pass the clicked view through.
                    target.goAccountInfo(p0);
                }
            });
            // Views that only fill a field use findRequiredViewAsType, which does the lookup and
            // the cast in one call and needs no stored reference.
            target.tvMarginAvailable = finder.findRequiredViewAsType(source, R.id.tv_margin_available, "field 'tvMarginAvailable'", TextView.class);
            target.tvBalance = finder.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
            target.llRealZone = finder.findRequiredViewAsType(source, R.id.ll_real_zone, "field 'llRealZone'", LinearLayout.class);
            target.llDemoZone = finder.findRequiredViewAsType(source, R.id.ll_demo_zone, "field 'llDemoZone'", LinearLayout.class);
            target.llAccountZone = finder.findRequiredViewAsType(source, R.id.ll_account_zone, "field 'llAccountZone'", LinearLayout.class);
            target.llGuestZone = finder.findRequiredViewAsType(source, R.id.ll_guest_zone, "field 'llGuestZone'", LinearLayout.class);
            target.accountsSwitchView = finder.findRequiredViewAsType(source, R.id.as_view, "field 'accountsSwitchView'", AccountsSwitchView.class);
            view = finder.findRequiredView(source, R.id.tv_sign_out, "field 'signOut' and method 'onSignOut'");
            target.signOut = finder.castView(view, R.id.tv_sign_out, "field 'signOut'");
            view2131297075 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onSignOut(p0);
                }
            });
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
            view = finder.findRequiredView(source, R.id.rl_assets, "field 'rlAssets' and method 'goAssets'");
            target.rlAssets = finder.castView(view, R.id.rl_assets, "field 'rlAssets'");
            view2131296762 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goAssets(p0);
                }
            });
            target.tvText1 = finder.findRequiredViewAsType(source, R.id.tv_text1, "field 'tvText1'", TextView.class);
            target.tvText2 = finder.findRequiredViewAsType(source, R.id.tv_text2, "field 'tvText2'", TextView.class);
            // This is the second view bound to goAccountInfo, which adds its own fast-click check
            // on top of this debouncing.
            view = finder.findRequiredView(source, R.id.rl_status, "field 'rlStatus' and method 'goAccountInfo'");
            target.rlStatus = finder.castView(view, R.id.rl_status, "field 'rlStatus'");
            view2131296775 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goAccountInfo(p0);
                }
            });
            target.ivStatus = finder.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
            target.tvStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
            // This view is bound only for its click, so the view field set below is the only
            // reference to it.
            view = finder.findRequiredView(source, R.id.btn_switch_real, "method 'switchRealAcc'");
            view2131296372 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.switchRealAcc(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_go_login, "method 'goLogin'");
            view2131296974 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goLogin(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_go_register, "method 'goRegister'");
            view2131296976 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goRegister(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_deposit, "method 'goDeposit'");
            view2131296958 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goDeposit(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_draw, "method 'goDraw'");
            view2131296962 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goDraw(p0);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target is cleared at the end of unbind, so a repeated call fails here instead of
            // touching views that were already released.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling every bound field drops the fragment's references into the view tree.
            target.tvAccountName = null;
            target.tvMarginAvailable = null;
            target.tvBalance = null;
            target.llRealZone = null;
            target.llDemoZone = null;
            target.llAccountZone = null;
            target.llGuestZone = null;
            target.accountsSwitchView = null;
            target.signOut = null;
            target.recyclerView = null;
            target.rlAssets = null;
            target.tvText1 = null;
            target.tvText2 = null;
            target.rlStatus = null;
            target.ivStatus = null;
            target.tvStatus = null;

            // Each listener is removed before its reference is cleared, so the view no longer
            // holds an anonymous listener that captured target.
            view2131296915.setOnClickListener(null);
            view2131296915 = null;
            view2131297075.setOnClickListener(null);
            view2131297075 = null;
            view2131296762.setOnClickListener(null);
            view2131296762 = null;
            view2131296775.setOnClickListener(null);
            view2131296775 = null;
            view2131296372.setOnClickListener(null);
            view2131296372 = null;
            view2131296974.setOnClickListener(null);
            view2131296974 = null;
            view2131296976.setOnClickListener(null);
            view2131296976 = null;
            view2131296958.setOnClickListener(null);
            view2131296958 = null;
            view2131296962.setOnClickListener(null);
            view2131296962 = null;

            // Clearing target last is what arms the repeated-unbind guard above.
            this.target = null;
        }
    }
}
