/*
 * Shows the outcome of a closed position. initViews reads the serialized DealAdd passed in the
 * intent under dealAdd and looks up its symbol in DMManager. It then fills the price, volume,
 * direction, swap, commission and profit rows, coloring the profit values by their sign. The
 * generated view binder must have bound the views before initViews uses them. The three click
 * handlers reuse the stored dealAdd to open a reverse order, open the deal detail, or close the
 * screen, and onDestroy releases both ad views.
 */
package com.fentaza.dmdemo.ui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.teldenor.library.TickView;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.DealAdd;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.common.AppColor;
import com.fentaza.dmdemo.ui.statusbar.StatusBarUtil;
import com.fentaza.dmdemo.ui.view.AdView;
import com.fentaza.dmdemo.utils.LinkUtils;

/**
 * info：平仓成功
 */

public class DMResultCloseActivity extends DMBaseActivity {

    /**
     * Read from the intent in initViews and used afterwards by openReverse and showDetail, so
     * those handlers depend on initViews having run first.
     */
    DealAdd dealAdd;
    @BindView(R.id.tv_symbol_name)
    TextView tvSymbolName;
    @BindView(R.id.tv_short_name)
    TextView tvShortName;
    @BindView(R.id.tv_open_price)
    TextView tvOpenPrice;
    @BindView(R.id.tv_close_price)
    TextView tvClosePrice;
    @BindView(R.id.tv_direction)
    TextView tvDirection;
    @BindView(R.id.tv_volume)
    TextView tvVolume;
    @BindView(R.id.tv_short_swap)
    TextView tvShortSwap;
    @BindView(R.id.tv_commission)
    TextView tvCommission;
    @BindView(R.id.tv_net_profits)
    TextView tvNetProfits;
    @BindView(R.id.tv_profit_loss)
    TextView tvProfitLoss;
    @BindView(R.id.tv_show_detail)
    TextView tvShowDetail;
    @BindView(R.id.ad_view_top)
    AdView adViewTop;
    @BindView(R.id.ad_view_bottom)
    AdView adViewBottom;
    @BindView(R.id.tick_view_accent)
    TickView tickViewAccent;

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_result_close;
    }

    @Override
    public void initViews() {
        super.initViews();
        StatusBarUtil.updateStatusBar(this, getResources().getColor(R.color.bg_general), true);
        // The caller must put a DealAdd under the key dealAdd, because the next line dereferences
        // the value without a check.
        dealAdd = (DealAdd) getIntent().getSerializableExtra("dealAdd");
        GroupSymbol groupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(dealAdd.getSymbol());
        // When the symbol is unknown, only a toast is shown. The rows stay empty, but the ad views
        // below are still filled.
        if (groupSymbol == null){
            ToastUtils.showShort(getString(R.string.order_error));
        } else {
            tvSymbolName.setText(groupSymbol.getSimplified());
            // Prefers the symbol code and falls back to the short name when the code is null or
            // empty.
            if(!TextUtils.isEmpty(groupSymbol.getCode())){
                tvShortName.setText(groupSymbol.getCode());
            }else{
                tvShortName.setText(groupSymbol.getShort_name());
            }
            // Both prices use the symbol's own digit count, unlike the money amounts below, which
            // pass 2.
            tvClosePrice.setText(NumbUtils.displayDouble(dealAdd.getExecute_price(), groupSymbol.getDigits()));
            tvOpenPrice.setText(NumbUtils.displayDouble(dealAdd.getSrc_price(), groupSymbol.getDigits()));

            double profits = dealAdd.getProfit();
            // Only a strictly positive profit gets the + prefix and red. Zero and losses take the
            // else branch: no prefix (a negative value carries its own minus) and green.
            if (profits > 0) {
                tvProfitLoss.setText("+" + NumbUtils.displayDouble(profits, 2) + " " + DMLoginManager.getInstance().getAccountCurrency());
                tvProfitLoss.setTextColor(AppColor.getRedColor());
            } else {
                tvProfitLoss.setText(NumbUtils.displayDouble(profits, 2) + " " + DMLoginManager.getInstance().getAccountCurrency());
                tvProfitLoss.setTextColor(AppColor.getGreenColor());
            }

            tvShortSwap.setText(NumbUtils.displayDouble(dealAdd.getSwap(), 2) + " " + DMLoginManager.getInstance().getAccountCurrency());

            tvCommission.setText(NumbUtils.displayDouble(dealAdd.getCommission(), 2) + " " + DMLoginManager.getInstance().getAccountCurrency());

            // The net result is the sum of the three amounts as received. For example, profit 10,
            // swap -1.5 and commission -2 give 6.5, which is positive and so is shown with + in
            // red.
            double netProfits = dealAdd.getSwap() + dealAdd.getProfit() + dealAdd.getCommission();
            if (netProfits > 0) {
                tvNetProfits.setText("+" + NumbUtils.displayDouble(netProfits, 2) + " " + DMLoginManager.getInstance().getAccountCurrency());
                tvNetProfits.setTextColor(AppColor.getRedColor());
            } else {
                tvNetProfits.setText(NumbUtils.displayDouble(netProfits, 2) + " " + DMLoginManager.getInstance().getAccountCurrency());
                tvNetProfits.setTextColor(AppColor.getGreenColor());
            }

            // The executed volume is divided by the contract size; for example, 200000 over a
            // contract size of 100000 displays 2.
            tvVolume.setText(NumbUtils.displayDouble(dealAdd.getExecute_volume() / groupSymbol.getContract_size()));

            // Direction code 2 is labeled buy and shown in red; every other code is labeled sell
            // and shown in green.
            String dirStr = getString(dealAdd.getDirection() == 2 ? R.string.buy : R.string.sell);
            int dirColor = dealAdd.getDirection() == 2 ? AppColor.getRedColor() : AppColor.getGreenColor();
            tvDirection.setText(dirStr);
            tvDirection.setTextColor(dirColor);
        }
        adViewTop.addAds("SellSuccess", "top");
        adViewBottom.addAds("SellSuccess", "bottom");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, whether the window gains or loses focus, and sets the tick
        // view checked each time.
        tickViewAccent.setChecked(true);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick(R.id.tv_open_reverse)
    void openReverse() {
        // Flips the closed deal's direction (1 becomes 2, any other code becomes 1) and opens the
        // order screen for the same symbol with that direction.
        int dire = dealAdd.getDirection() == 1 ? 2 : 1;
        LinkUtils.linkToOrderActivity(this, dealAdd.getSymbol(), dire);
    }

    @OnClick(R.id.tv_ok)
    void onBtnOk() {
        this.finish();
    }

    @OnClick(R.id.tv_show_detail)
    void showDetail() {
        // Passes the deal id to the detail screen as a string.
        LinkUtils.linkToDealDetailActivity(this, String.valueOf(dealAdd.getId()));
    }

    @Override
    protected void onDestroy() {
        // Both ad views are finished on every destroy, including after a failed symbol lookup,
        // since they were filled in either case.
        adViewBottom.onViewFinish();
        adViewTop.onViewFinish();
        super.onDestroy();
    }
}
