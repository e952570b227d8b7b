/*
 * Shows the confirmation for a placed order. initViews reads a symbol id and a serialized OrderAdd
 * from the launching intent and resolves the symbol through DMManager. It then fills in the name,
 * price, volume, direction, take-profit, stop-loss and validity labels. If the symbol is not yet
 * in the user's self-selected list, it is added, and the top and bottom ad slots are loaded. The
 * two buttons either go back to the previous screen or finish with a result code for the caller.
 */
package com.fentaza.dmdemo.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.teldenor.library.TickView;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.SelfSymbol;
import com.fentaza.dm.http.callback.HttpCallBack;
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

public class DMResultOrderActivity extends DMBaseActivity {
    @BindView(R.id.tv_symbol_name) TextView tvSymbolName;
    @BindView(R.id.tv_symbol_name_en) TextView tvSymbolNameEn;
    @BindView(R.id.tv_order_price) TextView tvOrderPrice;
    @BindView(R.id.tv_direction) TextView tvDirection;
    @BindView(R.id.tv_volume) TextView tvVolume;
    @BindView(R.id.tv_add_self_tips) TextView tvAddSelfTips;
    @BindView(R.id.tv_take_profit) TextView tvTakeProfit;
    @BindView(R.id.tv_date_validity) TextView tvDateValidity;
    @BindView(R.id.tv_stop_loss) TextView tvStopLoss;

    @BindView(R.id.ad_view_top) AdView adViewTop;
    @BindView(R.id.ad_view_bottom) AdView adViewBottom;

    @BindView(R.id.tick_view_accent) TickView tickViewAccent;

    GroupSymbol groupSymbol;
    OrderAdd orderAdd;

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_result_order;
    }

    @Override
    public void initViews() {
        super.initViews();
        StatusBarUtil.updateStatusBar(this, getResources().getColor(R.color.bg_general), true);
        // A missing extra becomes 0 and is passed to the lookup like any other id.
        long symbolId = getIntent().getLongExtra("symbol_id", 0L);
        groupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(symbolId);
        orderAdd = (OrderAdd) getIntent().getSerializableExtra("orderAdd");
        // Nothing can be shown without both objects, so the screen closes and returns before any
        // label or ad is touched.
        if(groupSymbol == null || orderAdd == null){
            finish();
            ToastUtils.showShort(R.string.symbol_error);
            return;
        }
        tvSymbolName.setText(groupSymbol.getSimplified());
        // The code is used as the secondary name, and short_name is the fallback when the code is
        // null or empty.
        if(!TextUtils.isEmpty(groupSymbol.getCode())) {
            tvSymbolNameEn.setText(groupSymbol.getCode());
        } else {
            tvSymbolNameEn.setText(groupSymbol.getShort_name());
        }
        // Price, take-profit and stop-loss are all formatted with the symbol's own digit count.
        tvOrderPrice.setText(NumbUtils.displayDouble(orderAdd.getRequest_price(), groupSymbol.getDigits()));
        // Volume is shown in hands: request volume divided by contract size, e.g. 200000 / 100000
        // gives 2 hands. A contract size of 0 yields infinity or NaN rather than an exception.
        tvVolume.setText(NumbUtils.displayDouble(orderAdd.getRequest_volume() / groupSymbol.getContract_size()) + getString(R.string.hands));
        // direction 1 means buy
        tvDirection.setText(orderAdd.getDirection() == 1 ? R.string.buy : R.string.sell);
        // Buy is drawn in the app's red colour and sell in its green.
        int color = orderAdd.getDirection() == 1 ? AppColor.getRedColor() : AppColor.getGreenColor();
        tvDirection.setTextColor(color);
        // A take-profit of 0 or less counts as not set and shows the not-set text in the font_drak
        // colour. The stop-loss below follows the same rule.
        if(orderAdd.getTakeProfit() > 0){
            tvTakeProfit.setText(NumbUtils.displayDouble(orderAdd.getTakeProfit(), groupSymbol.getDigits()));
        }else{
            tvTakeProfit.setText(getString(R.string.not_set));
            tvTakeProfit.setTextColor(getResources().getColor(R.color.font_drak));
        }
        if(orderAdd.getStopLoss() > 0){
            tvStopLoss.setText(NumbUtils.displayDouble(orderAdd.getStopLoss(), groupSymbol.getDigits()));
        }else{
            tvStopLoss.setText(getString(R.string.not_set));
            tvStopLoss.setTextColor(getResources().getColor(R.color.font_drak));
        }
        // Expire type 1 shows the day label, and every other value shows the week label.
        tvDateValidity.setText(orderAdd.getExpireType() == 1 ? R.string.day_avariable : R.string.week_avariable);

        boolean hasSymbol = false;
        // A linear scan by id over the cached self-selected list, so that a symbol already in it
        // is not added a second time.
        for(GroupSymbol item : DMManager.getInstance().selfSymbols){
            if(item.getId() == groupSymbol.getId()){
                hasSymbol = true;
                break;
            }
        }
        if(!hasSymbol) {
            DMHttpService.addSelfSymbol(String.valueOf(groupSymbol.getId()), new HttpCallBack<SelfSymbol>() {
                @Override
                public void onSuccess(SelfSymbol data) {
                    // The tip appears only after the server confirms the add, and the cached list
                    // is then refreshed. On failure the server's message is toasted and the tip's
                    // visibility is left as it was.
                    tvAddSelfTips.setVisibility(View.VISIBLE);
                    DMManager.getInstance().getSelfSymbols();
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    ToastUtils.showShort(errorMsg);
                }
            });
        }
        // Both ad slots use the OrderSuccess placement and are told apart by their position
        // argument.
        adViewTop.addAds("OrderSuccess", "top");
        adViewBottom.addAds("OrderSuccess", "bottom");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, whether focus is gained or lost, and sets the tick view
        // checked each time.
        tickViewAccent.setChecked(true);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick(R.id.btn_continue_open)
    void onContinueOpen() {
        // Acts like the back key and leaves without setting a result code.
        onBackPressed();
    }

    @OnClick(R.id.tv_detail)
    void onDetail() {
        // The caller receives result code 502 in its activity-result callback, which tells this
        // exit apart from the back path above.
        setResult(502);
        finish();
    }
}
