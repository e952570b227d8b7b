/*
 * Shows one open position and keeps its closing price and profit current. initViews looks up the
 * position by the "positionId" extra and then its symbol. If either is missing, it finishes.
 * showPosition fills the static fields and ends with updatePrice, which draws the closing-side
 * quote and the profit held on the position object. Price updates call updatePrice directly. Each
 * PositionListRet looks the position up again: the screen shows the new object, or finishes once
 * the id is no longer found.
 */
package com.fentaza.dmdemo.ui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.TimeUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.QuotePrice;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.common.AppColor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 持仓详情: one open position (extra "positionId") with its live price and profit.
 */
public class DMPositionDetailActivity extends DMBaseActivity {

    TextView tvSymbolName;
    TextView tvShortName;
    TextView tvDirection;
    TextView tvVolume;
    TextView tvOpenPrice;
    TextView tvCurPrice;
    TextView tvStopLoss;
    TextView tvTakeProfit;
    TextView tvSwap;
    TextView tvCommission;
    TextView tvProfitLoss;
    TextView tvOpenTime;
    TextView tvPositionNo;

    /**
     * 0 when the intent has no "positionId"; the lookup then decides whether the screen stays.
     */
    long positionId;
    /**
     * Replaced with a fresh object on each PositionListRet, so every field read after that
     * reflects the latest list.
     */
    Position position;
    GroupSymbol mGroupSymbol;

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_position_detail;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(getString(R.string.trade_position_detail));
        tvSymbolName = findViewById(R.id.tv_symbol_name);
        tvShortName = findViewById(R.id.tv_short_name);
        tvDirection = findViewById(R.id.tv_direction);
        tvVolume = findViewById(R.id.tv_volume);
        tvOpenPrice = findViewById(R.id.tv_open_price);
        tvCurPrice = findViewById(R.id.tv_cur_price);
        tvStopLoss = findViewById(R.id.tv_stop_loss);
        tvTakeProfit = findViewById(R.id.tv_take_profit);
        tvSwap = findViewById(R.id.tv_swap);
        tvCommission = findViewById(R.id.tv_commission);
        tvProfitLoss = findViewById(R.id.tv_profit_loss);
        tvOpenTime = findViewById(R.id.tv_open_time);
        tvPositionNo = findViewById(R.id.tv_position_no);

        positionId = getIntent().getLongExtra("positionId", 0);
        position = DMPositionManager.getInstance().getPositionById(positionId);
        if (position == null) {
            ToastUtils.showShort(getString(R.string.trade_position_not_exist));
            finish();
            return;
        }
        // The position's symbol value is used as the symbol id for the lookup.
        mGroupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(position.getSymbol());
        if (mGroupSymbol == null) {
            ToastUtils.showShort(getString(R.string.symbol_error));
            finish();
            return;
        }
        tvSymbolName.setText(mGroupSymbol.getSimplified());
        if (!TextUtils.isEmpty(mGroupSymbol.getCode())) {
            tvShortName.setText(mGroupSymbol.getCode());
        } else {
            tvShortName.setText(mGroupSymbol.getShort_name());
        }
        showPosition();
    }

    private void showPosition() {
        double digits = mGroupSymbol.getDigits();
        // Direction 1 is shown as buy in red and anything else as sell in green, the same colors
        // used below for profit and loss.
        if (position.getDirection() == 1) {
            tvDirection.setText(getString(R.string.buy));
            tvDirection.setTextColor(AppColor.getRedColor());
        } else {
            tvDirection.setText(getString(R.string.sell));
            tvDirection.setTextColor(AppColor.getGreenColor());
        }
        // Volume is held in contract units and shown in lots, e.g. 50000 with contract_size 100000
        // shows 0.5 followed by the hands label.
        tvVolume.setText(NumbUtils.displayDouble(position.getVolume() / mGroupSymbol.getContract_size()) + getString(R.string.hands));
        tvOpenPrice.setText(NumbUtils.displayDouble(position.getOpen_price(), digits));
        // A stop loss or take profit of zero or less is shown as not set.
        tvStopLoss.setText(position.getStop_loss() > 0 ? NumbUtils.displayDouble(position.getStop_loss(), digits) : getString(R.string.not_set));
        tvTakeProfit.setText(position.getTake_profit() > 0 ? NumbUtils.displayDouble(position.getTake_profit(), digits) : getString(R.string.not_set));
        String currency = " " + DMLoginManager.getInstance().getAccountCurrency();
        tvSwap.setText(NumbUtils.displayDouble(position.getSwap(), 2) + currency);
        tvCommission.setText(NumbUtils.displayDouble(position.getCommission(), 2) + currency);
        // open time is in seconds
        tvOpenTime.setText(TimeUtils.getFormatDateTime(position.getOpen_time() * 1000L));
        tvPositionNo.setText(String.valueOf(position.getId()));
        // Ending with updatePrice means a position replaced from a new list also refreshes its
        // price and profit.
        updatePrice();
    }

    /**
     * Shows the price the position closes at (sell price for a buy, buy price for a sell) and its
     * current profit.
     */
    private void updatePrice() {
        QuotePrice quotePrice = DMManager.getInstance().quotePriceList.get(mGroupSymbol.getId());
        if (quotePrice != null) {
            double price = position.getDirection() == 1 ? quotePrice.getSell_price() : quotePrice.getBuy_price();
            tvCurPrice.setText(NumbUtils.displayDouble(price, mGroupSymbol.getDigits()));
        }
        // The profit comes from the position object, not from the quote, so it changes when a new
        // position list brings a new object.
        double profitLoss = position.getProfit();
        String currency = " " + DMLoginManager.getInstance().getAccountCurrency();
        // Only a positive profit gets a "+" and red. Zero and losses fall into the other branch
        // and are shown in green.
        if (profitLoss > 0) {
            tvProfitLoss.setText("+" + NumbUtils.displayDouble(profitLoss, 2) + currency);
            tvProfitLoss.setTextColor(AppColor.getRedColor());
        } else {
            tvProfitLoss.setText(NumbUtils.displayDouble(profitLoss, 2) + currency);
            tvProfitLoss.setTextColor(AppColor.getGreenColor());
        }
    }

    @Override
    public void registerRxBus() {
        // Each price change of this symbol reruns updatePrice with the current position object.
        bindPriceUpdates(mGroupSymbol.getId(), this::updatePrice);

        // a new list replaces the position objects (SL/TP changes, partial close); a closed
        // position is gone from it
        Disposable posList = RxBus.getInstance().register("PositionListRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String str) throws Exception {
                        // The position is looked up again by id rather than kept, because the
                        // list's objects are replaced.
                        Position newPosition = DMPositionManager.getInstance().getPositionById(positionId);
                        if (newPosition == null) {
                            finish();
                        } else {
                            position = newPosition;
                            showPosition();
                        }
                    }
                });
        bindSubscription(posList);
    }
}
