/*
 * Shows one of two web pages for opening an account, real or demo, in a single container, switched
 * by two tab labels. initData places both DMWebFragment instances in the container, each with its
 * own web address from DMLoginManager, and shows only the real one. The tab handlers then swap
 * which fragment is shown, using the fragment manager that initData stored. Each tab's selected
 * state also records which fragment is visible.
 */
package com.fentaza.dmdemo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.fragment.DMWebFragment;

public class DMOpenAccountActivity extends DMBaseActivity {
    @Override
    public int getResourceID() {
        return R.layout.activity_dm_openaccount;
    }
    @BindView(R.id.tv_real_view)
    TextView openRealTv;
    @BindView(R.id.tv_demo_view)
    TextView openDemoTv;

    /**
     * Set in initData; both tab handlers use it, so they depend on initData having run.
     */
    private FragmentManager mFragmentManager;
    DMWebFragment webDemoFragment;
    DMWebFragment webRealFragment;

    @Override
    public void initViews() {
        super.initViews();
        openRealTv.setSelected(true);
        openDemoTv.setSelected(false);
    }

    @Override
    public void initData() {
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        // A recreated screen gets its two fragments back from the fragment manager, by tag.
        webRealFragment = (DMWebFragment) mFragmentManager.findFragmentByTag("real");
        webDemoFragment = (DMWebFragment) mFragmentManager.findFragmentByTag("demo");
        // Both fragments are created together, so a missing real fragment is taken as a fresh
        // start; after recreation the tags find the existing pair, and nothing is added twice.
        if (webRealFragment == null) {
            webRealFragment = new DMWebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("webUrl", DMLoginManager.getInstance().getWebUrl("openRealAccount"));
            webRealFragment.setArguments(bundle);
            mTransaction.add(R.id.fragment_content, webRealFragment, "real");

            webDemoFragment = new DMWebFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("webUrl", DMLoginManager.getInstance().getWebUrl("openDemoAccount"));
            webDemoFragment.setArguments(bundle2);
            mTransaction.add(R.id.fragment_content, webDemoFragment, "demo");
        }
        // Fresh or restored, the real page is shown, which matches the real tab selected in
        // initViews.
        mTransaction.hide(webDemoFragment);
        mTransaction.show(webRealFragment);
        mTransaction.commit();
    }

    @OnClick(R.id.tv_real_view)
    void onOpenReal(View v) {
        // Tapping the tab that is already selected does nothing, so no transaction is committed
        // for a switch that would change nothing.
        if (!openRealTv.isSelected()) {
            openRealTv.setSelected(true);
            openDemoTv.setSelected(false);
            FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
            mTransaction.hide(webDemoFragment);
            mTransaction.show(webRealFragment);
            mTransaction.commit();
        }
    }

    @OnClick(R.id.tv_demo_view)
    void onOpenDemo(View v) {
        if (!openDemoTv.isSelected()) {
            openDemoTv.setSelected(true);
            openRealTv.setSelected(false);
            FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
            mTransaction.hide(webRealFragment);
            mTransaction.show(webDemoFragment);
            mTransaction.commit();
        }
    }
}
