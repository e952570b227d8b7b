/*
 * Shows the result of a newly opened order. initViews takes the symbol id, the serialized OrderAdd
 * and a commission amount from the intent, then resolves the symbol through DMManager. If the
 * symbol or the order is missing, it finishes with a toast; otherwise it fills the price, volume,
 * direction, commission, take-profit and stop-loss rows. When DMManager's selfSymbols list lacks
 * the symbol, it adds the symbol through DMHttpService and reveals a tip on success. The continue
 * button goes back, while the position-detail button returns result code 501 to the caller.
 */
package com.fentaza.dmdemo.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.teldenor.library.TickView;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.SelfSymbol;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.OrderAdd;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.common.AppColor;
import com.fentaza.dmdemo.ui.statusbar.StatusBarUtil;
import com.fentaza.dmdemo.ui.view.AdView;

/**
 * info：开仓结果
 */

public class DMResultOpenActivity extends DMBaseActivity {
    @BindView(R.id.tv_symbol_name)
    TextView tvSymbolName;
    @BindView(R.id.tv_symbol_name_en)
    TextView tvSymbolNameEn;
    @BindView(R.id.tv_open_price)
    TextView tvOpenPrice;
    @BindView(R.id.tv_direction)
    TextView tvDirection;
    @BindView(R.id.tv_volume)
    TextView tvVolume;
    @BindView(R.id.tv_margin)
    TextView tvMargin;
    @BindView(R.id.tv_position_detail)
    TextView tvPositionDetail;
    /**
     * Set in initViews from the intent extra orderAdd; a null value makes initViews finish the
     * screen.
     */
    OrderAdd orderAdd;
    /**
     * Resolved from the symbol_id extra, which defaults to id 0 when the extra is absent.
     */
    GroupSymbol mGroupSymbol;
    @BindView(R.id.tv_add_self_tips)
    TextView tvAddSelfTips;
    @BindView(R.id.ad_view_top)
    AdView adViewTop;
    @BindView(R.id.ad_view_bottom)
    AdView adViewBottom;
    @BindView(R.id.tv_commission)
    TextView tvCommission;
    @BindView(R.id.tv_take_profit)
    TextView tvTakeProfit;
    @BindView(R.id.tv_stop_loss)
    TextView tvStopLoss;
    @BindView(R.id.rl_commission)
    RelativeLayout rlCommission;
    @BindView(R.id.tick_view_accent)
    TickView tickViewAccent;
    /**
     * Taken from the commission extra, or 0 if absent. It is shown only when the symbol itself has
     * a commission configured.
     */
    double commission = 0;

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_result_open;
    }

    @Override
    public void initViews() {
        super.initViews();
        StatusBarUtil.updateStatusBar(this, getResources().getColor(R.color.bg_general), true);
        long symbolId = getIntent().getLongExtra("symbol_id", 0);
        mGroupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(symbolId);
        orderAdd = (OrderAdd) getIntent().getSerializableExtra("orderAdd");
        commission = getIntent().getDoubleExtra("commission", 0);
        // finish only schedules closing, so the toast still shows and the method returns normally;
        // the ads are not loaded on this path.
        if (mGroupSymbol == null || orderAdd == null) {
            finish();
            ToastUtils.showShort(R.string.symbol_error);
        } else {
            tvSymbolName.setText(mGroupSymbol.getSimplified());
            if(!TextUtils.isEmpty(mGroupSymbol.getCode())){
                tvSymbolNameEn.setText(mGroupSymbol.getCode());
            }else{
                tvSymbolNameEn.setText(mGroupSymbol.getShort_name());
            }
            tvOpenPrice.setText(NumbUtils.displayDouble(orderAdd.getRequest_price(), mGroupSymbol.getDigits()));
            // Requested volume divided by contract size, with the hands string appended; for
            // example, 200000 over 100000 displays 2 followed by that label.
            tvVolume.setText(NumbUtils.displayDouble(orderAdd.getRequest_volume() / mGroupSymbol.getContract_size()) + getString(R.string.hands));
            // Here direction 1 is buy and red, and any other value is sell and green. The resource
            // id goes to setText's resource-id overload.
            tvDirection.setText((orderAdd.getDirection() == 1 ? R.string.buy : R.string.sell));
            int dirColor = orderAdd.getDirection() == 1 ? AppColor.getRedColor() : AppColor.getGreenColor();
            tvDirection.setTextColor(dirColor);

            // The row is hidden when the symbol has no commission type or a commission of exactly
            // 0.0. Otherwise the amount shown is the intent's commission, not the symbol's own
            // value.
            if(mGroupSymbol.getCommission_type() == null || mGroupSymbol.getCommission() == 0.0){
                rlCommission.setVisibility(View.GONE);
            }else{
                rlCommission.setVisibility(View.VISIBLE);
                tvCommission.setText(NumbUtils.displayDouble(commission,2)+" "+ DMLoginManager.getInstance().getAccountCurrency());
            }

            // A take-profit of zero or below counts as unset and is shown as the not-set text in a
            // separate color; the stop-loss below follows the same rule.
            if(orderAdd.getTakeProfit() > 0){
                tvTakeProfit.setText(NumbUtils.displayDouble(orderAdd.getTakeProfit(),mGroupSymbol.getDigits()));
            }else{
                tvTakeProfit.setText(getString(R.string.not_set));
                tvTakeProfit.setTextColor(getResources().getColor(R.color.font_drak));
            }
            if(orderAdd.getStopLoss() > 0){
                tvStopLoss.setText(NumbUtils.displayDouble(orderAdd.getStopLoss(),mGroupSymbol.getDigits()));
            }else{
                tvStopLoss.setText(getString(R.string.not_set));
                tvStopLoss.setTextColor(getResources().getColor(R.color.font_drak));
            }

            // Scans DMManager's selfSymbols for a matching id. The flag only ever turns true, so a
            // match anywhere in the list is enough.
            boolean isContainSelf = false;
            for (GroupSymbol groupSymbol : DMManager.getInstance().selfSymbols) {
                if (groupSymbol.getId() == mGroupSymbol.getId()) {
                    isContainSelf = true;
                }
            }
            if (!isContainSelf) {
                // Only symbols missing from the list are sent, so opening another order on a
                // symbol already in the list sends no request.
                DMHttpService.addSelfSymbol(String.valueOf(mGroupSymbol.getId()), new HttpCallBack<SelfSymbol>() {
                    @Override
                    public void onSuccess(SelfSymbol data) {
                        tvAddSelfTips.setVisibility(View.VISIBLE);
                        DMManager.getInstance().getSelfSymbols();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastUtils.showShort(errorMsg);
                    }
                });
            }
            adViewTop.addAds("OrderSuccess", "top");
            adViewBottom.addAds("OrderSuccess", "bottom");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sets the tick view checked on every focus change, whether the window gains or loses
        // focus.
        tickViewAccent.setChecked(true);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick(R.id.tv_continue_open)
    void onContinueOpen() {
        // Leaves through the back path, so no result code is set, unlike onPositionDetail.
        onBackPressed();
    }

    @OnClick(R.id.tv_position_detail)
    void onPositionDetail() {
        // Result code 501 reaches a caller that started this screen for a result, telling it the
        // user chose the position detail rather than going back.
        setResult(501);
        finish();
    }


    @Override
    protected void onDestroy() {
        // Called even when initViews finished early and no ads were added.
        adViewBottom.onViewFinish();
        adViewTop.onViewFinish();
        super.onDestroy();
    }
}
