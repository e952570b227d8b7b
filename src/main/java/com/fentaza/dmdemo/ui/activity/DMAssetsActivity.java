/*
 * Shows the logged-in account's assets on a dialog-style screen: equity, used and free margin,
 * total profit or loss, a pie chart of those amounts, and a margin-level bar coloured by risk.
 * Figures are read from the DMAssetsManager, DMManager and DMLoginManager singletons rather than
 * held locally. initViews asks DMAssetsManager to refresh them and then draws with animation.
 * RxBus events redraw later: a profit/loss update refreshes assets and redraws, a login success
 * repeats initViews, and an account update redraws for non-guests.
 */
package com.fentaza.dmdemo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentaza.dm.manager.DMAssetsManager;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.common.AppColor;
import com.fentaza.dmdemo.ui.view.AccountsSwitchView;
import com.fentaza.dmdemo.ui.view.pieview.PieEntry;
import com.fentaza.dmdemo.ui.view.pieview.PieView;
import com.fentaza.dmdemo.utils.LinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DMAssetsActivity extends DMBaseActivity {
    /**
     * Fields are package-private because DMAssetsActivity$$ViewBinder, in the same package,
     * assigns them directly; they are null outside the bound lifetime.
     */
    @BindView(R.id.pie_view)
    PieView pieView;
    @BindView(R.id.iv_dialog_close)
    ImageView ivDialogClose;
    @BindView(R.id.tv_margin_level)
    TextView tvMarginLevel;
    @BindView(R.id.tv_equity)
    TextView tvEquity;
    @BindView(R.id.tv_profit_loss)
    TextView tvProfitLoss;
    @BindView(R.id.tv_margin_available)
    TextView tvMarginAvailable;
    @BindView(R.id.tv_margin)
    TextView tvMargin;
    @BindView(R.id.btn_open_real)
    Button btnOpenReal;
    @BindView(R.id.btn_deposit)
    Button btnDeposit;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.ll_close_dialog)
    LinearLayout llCloseDialog;
    @BindView(R.id.ll_money_zone)
    LinearLayout llMoneyZone;
    @BindView(R.id.ll_no_money_zone)
    LinearLayout llNoMoneyZone;
    @BindView(R.id.as_view)
    AccountsSwitchView accountsSwitchView;
    @BindView(R.id.tv_assets_unit)
    TextView tvAssetsUnit;

    double mTotalPl = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before content is installed, so this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_assets;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Guests get a toast and finish() is called on the activity.
        if (DMLoginManager.getInstance().hasGuest()) {
            ToastUtils.showShort(getString(R.string.login_first));
            finish();
        }
        // The maximum of 100 matches the 0 to 100 level computed in updateViews; DMAssetsManager
        // then recomputes the figures that updateViews reads.
        progressBar.setMax(100);
        //数据初始化
        DMAssetsManager.getInstance().updateAssets();
        // Only this first draw animates the pie chart; the event-driven redraws pass false.
        updateViews(true);
        // The unit label takes the assets_unit_format text and replaces the USD string resource
        // inside it with the account's simplified currency from DMLoginManager.
        accountsSwitchView.setViewType();
        /* 子账户货币前缀 */
        tvAssetsUnit.setText(getString(R.string.assets_unit_format).replace(getString(R.string.USD),DMLoginManager.getInstance().getAccountSimplify()));
    }

    /**
     * Redraws buttons and figures from the shared managers. The account type, compared
     * case-insensitively, picks the buttons: real shows deposit and hides open-real; demo hides
     * deposit and shows open-real only when realAccountNo is non-empty; visitor hides both; any
     * other type leaves them as they were.
     */
    private void updateViews(boolean isAnim) {

        //按钮切换
        if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("real")) {
            btnDeposit.setVisibility(View.VISIBLE);
            btnOpenReal.setVisibility(View.GONE);
        } else if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("demo")) {
            btnDeposit.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(DMLoginManager.getInstance().realAccountNo)) {
                btnOpenReal.setVisibility(View.VISIBLE);
            } else {
                btnOpenReal.setVisibility(View.GONE);
            }

        } else if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("visitor")) {
            btnDeposit.setVisibility(View.GONE);
            btnOpenReal.setVisibility(View.GONE);
        }

        //扇形图
        if (DMAssetsManager.getInstance().balance == 0 && DMAssetsManager.getInstance().equity == 0 ) {
            // The empty-account zone replaces the figures and chart only when balance and equity
            // are both exactly zero.
            llNoMoneyZone.setVisibility(View.VISIBLE);
            llMoneyZone.setVisibility(View.GONE);
        } else {
            llNoMoneyZone.setVisibility(View.GONE);
            llMoneyZone.setVisibility(View.VISIBLE);
            //权益
            tvEquity.setText(NumbUtils.displayDouble(DMAssetsManager.getInstance().equity, 2));
            //已用保证金
            tvMargin.setText(NumbUtils.displayDouble(DMAssetsManager.getInstance().margin, 2));
            //可用保证金
            tvMarginAvailable.setText(NumbUtils.displayDouble(DMAssetsManager.getInstance().free, 2));
            //总盈亏
            double totalProfitLoss = DMAssetsManager.getInstance().totalProfits;
            // A positive total is red with an explicit plus sign; zero and losses are green and
            // keep the formatter's own sign, so 12.5 reads red with a plus and -3 reads green.
            if (totalProfitLoss > 0) {
                tvProfitLoss.setTextColor(AppColor.getRedColor());
                tvProfitLoss.setText("+" + NumbUtils.displayDouble(totalProfitLoss, 2));
            } else {
                tvProfitLoss.setTextColor(AppColor.getGreenColor());
                tvProfitLoss.setText(NumbUtils.displayDouble(totalProfitLoss, 2));
            }


            // The slices are free margin, used margin and profit or loss; Math.abs keeps the third
            // slice non-negative, and its sign moves into the colour, red for a gain and green
            // otherwise.
            PieEntry entry1 = new PieEntry(DMAssetsManager.getInstance().free, "free_margin", getResources().getColor(R.color.font_blue));//可用保证金
            PieEntry entry2 = new PieEntry(DMAssetsManager.getInstance().margin, "initial_margin", getResources().getColor(R.color.font_yellow));//使用保证金
            PieEntry entry3 = new PieEntry(Math.abs(totalProfitLoss), "profits", totalProfitLoss > 0 ? AppColor.getRedColor() : AppColor.getGreenColor());//盈亏

            List<PieEntry> entries = new ArrayList<>();
            entries.add(entry1);
            entries.add(entry2);
            entries.add(entry3);
            pieView.setData(entries).setShowAnimator(isAnim).setCenterAlpha(0.0f).setHoleRadiusPercent(0.85f).setDisplayPercent(false).refresh();

            //总盈亏-底部
            if (DMManager.getInstance().mTotalProfitLoss > 0) {
                // This block overwrites the text and colour set from totalProfits, so the label
                // ends up showing DMManager's mTotalProfitLoss while the pie slice still uses
                // totalProfits.
                tvProfitLoss.setTextColor(AppColor.getRedColor());
                tvProfitLoss.setText("+" + NumbUtils.displayDouble(DMManager.getInstance().mTotalProfitLoss, 2));
            } else {
                tvProfitLoss.setTextColor(AppColor.getGreenColor());
                tvProfitLoss.setText(NumbUtils.displayDouble(DMManager.getInstance().mTotalProfitLoss, 2));
            }
            //保证金水平
            if (DMAssetsManager.getInstance().marginLevel >= 0) {
                // marginLevel is a fraction: 1.5 is shown multiplied by 100 with two decimals and
                // a percent sign, and any negative value shows as --.
                tvMarginLevel.setText(NumbUtils.displayDouble(DMAssetsManager.getInstance().marginLevel * 100, 2) + "%");
            } else {
                tvMarginLevel.setText("--");
            }

            //更新追加保证金水平维护保证金、强制平仓率
            double mMarginCallLevel = DMManager.getInstance().userLoginInfo.getMargin_call_level() / 100.0;
            // The call and stop-out levels arrive as percentages and are divided by 100 to compare
            // with the fractional marginLevel, so a call level of 100 becomes 1.0.
            double mMarginStopOutLevel = DMManager.getInstance().userLoginInfo.getMargin_stop_out() / 100.0;
            //保证金水平
            int level = 0;
            // The bar fills completely for levels above 1 or below 0; otherwise it shows the
            // truncated percentage, so 0.456 gives 45.
            if (DMAssetsManager.getInstance().marginLevel > 1|| DMAssetsManager.getInstance().marginLevel<0) {
                level = 100;
            } else {
                level = (int) (DMAssetsManager.getInstance().marginLevel * 100);
            }
            // The bands are tested in order: at or above the call level, or negative, is green;
            // below the call level but above stop-out is yellow; at or below stop-out is red. With
            // call 1.0 and stop-out 0.5, levels 1.2, 0.8 and 0.5 give green, yellow and red.
            if (DMAssetsManager.getInstance().marginLevel >= mMarginCallLevel||DMAssetsManager.getInstance().marginLevel<0) {//安全
                tvMarginLevel.setTextColor(getResources().getColor(R.color.font_green));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_normal));
            } else if (DMAssetsManager.getInstance().marginLevel <= mMarginCallLevel && DMAssetsManager.getInstance().marginLevel > mMarginStopOutLevel) {//追加保证金比率
                tvMarginLevel.setTextColor(getResources().getColor(R.color.font_yellow));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_warning));
            } else {//强制平仓率
                tvMarginLevel.setTextColor(getResources().getColor(R.color.font_red));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_dangerous));
            }
            progressBar.setProgress(level);
        }
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation applies to the transition begun by super.onBackPressed, so it must
        // come after that call.
        overridePendingTransition(R.anim.window_stay, R.anim.window_out);
    }

    @OnClick(R.id.btn_deposit)
    void goDeposit(View v) {
        LinkUtils.linkToDeposit(this);
    }

    @OnClick(R.id.ll_close_dialog)
    void onDialogClose() {
        // Closing reuses the back handling, so it gets the same exit animation.
        onBackPressed();
    }

    @OnClick(R.id.btn_open_real)
    void onSwitchToReal() {
        // The loading dialog stays until a totalProfitLoss event arrives, because that subscriber
        // is what dismisses it.
        showLoadingDialog();
        DMManager.getInstance().sendLogout();
    }

    /**
     * Each subscription is observed on the main thread because its handler touches views.
     */
    @Override
    public void registerRxBus() {
        //注册接收总盈亏
        Disposable mTotalProfitLossSubscription = RxBus.getInstance().register("totalProfitLoss", String.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                dismissLoadingDialog();
                //数据初始化
                DMAssetsManager.getInstance().updateAssets();
                updateViews(false);
            }
        });
        // Bound subscriptions are disposed by the base class along with the activity.
        bindSubscription(mTotalProfitLossSubscription);

        Disposable loginSubscription = RxBus.getInstance().register("Login_suc", String.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {

                // A login success reruns the full setup, including the guest check and a fresh
                // assets update.
                initViews();
            }
        });
        bindSubscription(loginSubscription);

        Disposable assetsSwitchSubscription = RxBus.getInstance().register("AccountUpdateRet", String.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {

                // Guests are skipped here, in line with the guest check in initViews.
                if (!DMLoginManager.getInstance().hasGuest())
                    updateViews(false);
            }
        });
        bindSubscription(assetsSwitchSubscription);
    }
}
