/*
 * Lets the user toggle between demo and real account sign-up panels. openType holds the current
 * choice, onSwitch flips it and displayOpenType redraws the panels and labels from it.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;

public class DMRegisterActivity extends DMBaseActivity {
    @BindView(R.id.ll_register_real)
    LinearLayout llRegisterReal;
    @BindView(R.id.ll_register_demo)
    LinearLayout llRegisterDemo;
    @BindView(R.id.tv_switch)
    TextView tvSwitch;
    @BindView(R.id.tv_acc_type)
    TextView tvAccType;
    @BindView(R.id.tv_acc_subtitle)
    TextView tvAccSubtitle;

    /**
     * Starts as demo, so the demo panel is the one shown first.
     */
    private String openType = "demo";

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_register;
    }

    @Override
    public void initViews() {
        super.initViews();
        displayOpenType();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick(R.id.tv_switch)
    void onSwitch(View v) {
        // Any value other than "demo" counts as real, so each click swaps between exactly these
        // two strings.
        if (openType.equals("demo")) {
            openType = "real";
        } else {
            openType = "demo";
        }
        displayOpenType();
    }

    /**
     * Exactly one panel is visible; the other is GONE so it takes no space, and the switch text
     * names the account type not currently shown.
     */
    private void displayOpenType() {
        if (openType.equals("demo")) {
            llRegisterDemo.setVisibility(View.VISIBLE);
            llRegisterReal.setVisibility(View.GONE);
            tvSwitch.setText(R.string.open_real_account);
            tvAccType.setText(R.string.open_demo);
            tvAccSubtitle.setText(R.string.open_demo_only);
        } else {
            llRegisterDemo.setVisibility(View.GONE);
            llRegisterReal.setVisibility(View.VISIBLE);
            tvSwitch.setText(R.string.open_demo_account);
            tvAccType.setText(R.string.open_real);
            tvAccSubtitle.setText(R.string.open_real_demo_account);
        }
    }
}
