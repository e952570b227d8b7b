/*
 * Shows one closed deal. initViews binds the text views and reads the "deal_id" extra as text.
 * initData parses that text and asks the server for the deal. showDeal then fills the views from
 * the first deal in the reply, using the locally loaded symbol for names and price digits. A
 * missing or non-numeric id closes the screen at once, while an empty reply shows a toast and
 * leaves the views blank.
 */
package com.fentaza.dmdemo.ui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.Deal;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.TimeUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.common.AppColor;

import java.util.ArrayList;

/**
 * 成交详情: one closed deal, looked up on the server by the "deal_id" extra.
 */
public class DMDealDetailActivity extends DMBaseActivity {

    TextView tvSymbolName;
    TextView tvShortName;
    TextView tvDirection;
    TextView tvVolume;
    TextView tvOpenPrice;
    TextView tvClosePrice;
    TextView tvProfitLoss;
    TextView tvSwap;
    TextView tvCommission;
    TextView tvNetProfits;
    TextView tvDealTime;
    TextView tvDealNo;

    String dealId;

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_deal_detail;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(getString(R.string.trade_deal_detail));
        tvSymbolName = findViewById(R.id.tv_symbol_name);
        tvShortName = findViewById(R.id.tv_short_name);
        tvDirection = findViewById(R.id.tv_direction);
        tvVolume = findViewById(R.id.tv_volume);
        tvOpenPrice = findViewById(R.id.tv_open_price);
        tvClosePrice = findViewById(R.id.tv_close_price);
        tvProfitLoss = findViewById(R.id.tv_profit_loss);
        tvSwap = findViewById(R.id.tv_swap);
        tvCommission = findViewById(R.id.tv_commission);
        tvNetProfits = findViewById(R.id.tv_net_profits);
        tvDealTime = findViewById(R.id.tv_deal_time);
        tvDealNo = findViewById(R.id.tv_deal_no);
        // Kept as text; initData reads this field, so it must run after initViews, and a bad value
        // is caught there.
        dealId = getIntent().getStringExtra("deal_id");
    }

    @Override
    public void initData() {
        super.initData();
        long id;
        try {
            // Long.parseLong throws NumberFormatException for null as well, so a missing extra
            // takes the same toast-and-finish path as text such as "abc".
            id = Long.parseLong(dealId);
        } catch (NumberFormatException e) {
            ToastUtils.showShort(getString(R.string.trade_deal_not_exist));
            finish();
            return;
        }
        showLoadingDialog();
        DMHttpService.getDealById(id, new HttpCallBack<ArrayList<Deal>>() {
            @Override
            public void onSuccess(ArrayList<Deal> deals) {
                dismissLoadingDialog();
                // Only the first deal is shown; an empty reply keeps the screen open with blank
                // views.
                if (deals == null || deals.isEmpty()) {
                    ToastUtils.showShort(getString(R.string.trade_deal_not_exist));
                    return;
                }
                showDeal(deals.get(0));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                dismissLoadingDialog();
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    private void showDeal(Deal deal) {
        // The deal's symbol name is the lookup key into the loaded symbols. When nothing matches,
        // prices fall back to 2 decimals, the raw name is shown and the short name stays blank.
        GroupSymbol groupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(deal.getSymbolName());
        int digit = 2;
        if (groupSymbol != null) {
            digit = (int) groupSymbol.getDigits();
            tvSymbolName.setText(groupSymbol.getSimplified());
            if (!TextUtils.isEmpty(groupSymbol.getCode())) {
                tvShortName.setText(groupSymbol.getCode());
            } else {
                tvShortName.setText(groupSymbol.getShort_name());
            }
        } else {
            tvSymbolName.setText(String.valueOf(deal.getSymbolName()));
        }
        // Anything other than BUY, in any letter case, is treated as sell.
        boolean buy = deal.getOpenDirection().equalsIgnoreCase("BUY");
        tvDirection.setText(buy ? getString(R.string.buy) : getString(R.string.sell));
        tvDirection.setTextColor(buy ? AppColor.getRedColor() : AppColor.getGreenColor());
        tvVolume.setText(NumbUtils.displayDouble(deal.getTradeVolume()) + getString(R.string.hands));
        tvOpenPrice.setText(NumbUtils.displayDouble(deal.getOpenPrice(), digit));
        tvClosePrice.setText(NumbUtils.displayDouble(deal.getTradePrice(), digit));
        // The leading space separates the number from the currency in every amount below.
        String currency = " " + DMLoginManager.getInstance().getAccountCurrency();
        setProfit(tvProfitLoss, deal.getProfit(), currency);
        tvSwap.setText(NumbUtils.displayDouble(deal.getSwap(), 2) + currency);
        tvCommission.setText(NumbUtils.displayDouble(deal.getCommission(), 2) + currency);
        // The net result adds commission and swap to the gross profit as signed values. For
        // example, profit 12.5 with commission -2 and swap -0.5 gives 10, shown with a plus sign
        // in red.
        setProfit(tvNetProfits, deal.getProfit() + deal.getCommission() + deal.getSwap(), currency);
        tvDealTime.setText(TimeUtils.getFormatDateTime(deal.getTradeTime()));
        tvDealNo.setText(deal.getDealId());
    }

    /**
     * Positive values get an explicit plus sign and red. Zero and losses are shown in green, with
     * any minus sign coming from the number itself.
     */
    private void setProfit(TextView textView, double value, String currency) {
        if (value > 0) {
            textView.setText("+" + NumbUtils.displayDouble(value, 2) + currency);
            textView.setTextColor(AppColor.getRedColor());
        } else {
            textView.setText(NumbUtils.displayDouble(value, 2) + currency);
            textView.setTextColor(AppColor.getGreenColor());
        }
    }
}
