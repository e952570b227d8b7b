/*
 * Builds and sends an order ticket for one symbol, then waits for the trade result on RxBus.
 * initViews reads the symbol id and side from the intent and looks up the symbol. If the lookup
 * fails, the screen finishes. Otherwise it shows volumes in lots, converting from the symbol's
 * contract units. submit validates the inputs, converts lots back to contract units, and calls
 * openOrder for a market order or placeOrder for a limit or stop order. sentType records what was
 * sent. The OrderAddRet and TradeFail handlers act only while sentType is set, then clear it and
 * close the loading dialog.
 */
package com.fentaza.dmdemo.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.JsonUtils;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.OrderAdd;
import com.fentaza.dm.websocket.bean.QuotePrice;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.utils.LinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 下单: order ticket for one symbol (extras "symbolId", "direction" 1 buy / 2 sell). A market
 * order with lots, stop loss and take profit, or a limit/stop order with price and expiry. The
 * result pages answer 501 (positions) / 502 (orders); DMBaseActivity hands them on.
 */
public class DMOrderActivity extends DMBaseActivity {

    /**
     * The order-type codes are kept in orderType and sentType. Limit and stop are passed to
     * placeOrder as-is, while a market order goes through openOrder instead.
     */
    private static final int TYPE_MARKET = 1;
    private static final int TYPE_LIMIT = 2;
    private static final int TYPE_STOP = 4;

    TextView tvSymbolName;
    TextView tvShortName;
    LinearLayout llSell;
    LinearLayout llBuy;
    TextView tvSellPrice;
    TextView tvBuyPrice;
    TextView tvTypeMarket;
    TextView tvTypeLimit;
    TextView tvTypeStop;
    LinearLayout llPriceZone;
    EditText etPrice;
    EditText etVolume;
    TextView tvVolumeRange;
    EditText etStopLoss;
    EditText etTakeProfit;
    LinearLayout llExpireZone;
    RadioGroup rgExpire;
    Button btnSubmit;

    /**
     * 0 when the intent has no "symbolId".
     */
    long symbolId;
    /**
     * 1 is buy; setDirection treats any other value as sell, and 2 is used for sell.
     */
    int direction;
    int orderType = TYPE_MARKET;
    GroupSymbol mGroupSymbol;
    /**
     * Type of the order sent and not yet answered; 0 when nothing is waiting.
     */
    int sentType;

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_order;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(getString(R.string.trade_new_order));
        tvSymbolName = findViewById(R.id.tv_symbol_name);
        tvShortName = findViewById(R.id.tv_short_name);
        llSell = findViewById(R.id.ll_sell);
        llBuy = findViewById(R.id.ll_buy);
        tvSellPrice = findViewById(R.id.tv_sell_price);
        tvBuyPrice = findViewById(R.id.tv_buy_price);
        tvTypeMarket = findViewById(R.id.tv_type_market);
        tvTypeLimit = findViewById(R.id.tv_type_limit);
        tvTypeStop = findViewById(R.id.tv_type_stop);
        llPriceZone = findViewById(R.id.ll_price_zone);
        etPrice = findViewById(R.id.et_price);
        etVolume = findViewById(R.id.et_volume);
        tvVolumeRange = findViewById(R.id.tv_volume_range);
        etStopLoss = findViewById(R.id.et_stop_loss);
        etTakeProfit = findViewById(R.id.et_take_profit);
        llExpireZone = findViewById(R.id.ll_expire_zone);
        rgExpire = findViewById(R.id.rg_expire);
        btnSubmit = findViewById(R.id.btn_submit);

        // A missing "direction" extra defaults to buy.
        symbolId = getIntent().getLongExtra("symbolId", 0);
        direction = getIntent().getIntExtra("direction", 1);
        mGroupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(symbolId);
        // When the symbol is unknown, the screen finishes before any listener is attached or any
        // price is read.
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
        // volumes are kept in contract units; the ticket works in lots
        double contractSize = mGroupSymbol.getContract_size();
        // The minimum volume shown is converted to lots. For example, volumes_min 1000 with
        // contract_size 100000 shows 0.01.
        etVolume.setText(NumbUtils.displayDouble(mGroupSymbol.getVolumes_min() / contractSize));
        tvVolumeRange.setText(getString(R.string.trade_volume_range,
                NumbUtils.displayDouble(mGroupSymbol.getVolumes_min() / contractSize),
                NumbUtils.displayDouble(mGroupSymbol.getVolumes_max() / contractSize)));

        llSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 selects the sell side.
                setDirection(2);
            }
        });
        llBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 selects the buy side.
                setDirection(1);
            }
        });
        View.OnClickListener typeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than the limit or stop tab, which here is the market tab, selects
                // a market order.
                if (v.getId() == R.id.tv_type_limit) {
                    setOrderType(TYPE_LIMIT);
                } else if (v.getId() == R.id.tv_type_stop) {
                    setOrderType(TYPE_STOP);
                } else {
                    setOrderType(TYPE_MARKET);
                }
            }
        };
        tvTypeMarket.setOnClickListener(typeListener);
        tvTypeLimit.setOnClickListener(typeListener);
        tvTypeStop.setOnClickListener(typeListener);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // The intent's direction is applied through setDirection, so the side alpha and button
        // label match it. Market is selected first, so the price and expiry zones start hidden.
        setDirection(direction);
        setOrderType(TYPE_MARKET);

        // Fills the two quote labels once from the cached quote; later ticks reach updatePrice
        // through the binding in registerRxBus.
        updatePrice();
    }

    private void setDirection(int dir) {
        direction = dir;
        // the chosen side is full strength, the other one dimmed
        llBuy.setAlpha(dir == 1 ? 1f : 0.4f);
        // The chosen side is drawn at full alpha and the other at 0.4.
        llSell.setAlpha(dir == 1 ? 0.4f : 1f);
        btnSubmit.setText(dir == 1 ? getString(R.string.trade_submit_buy) : getString(R.string.trade_submit_sell));
    }

    private void setOrderType(int type) {
        orderType = type;
        int selected = getResources().getColor(R.color.trade_tab_selected);
        int normal = getResources().getColor(R.color.trade_tab_normal);
        tvTypeMarket.setTextColor(type == TYPE_MARKET ? selected : normal);
        tvTypeLimit.setTextColor(type == TYPE_LIMIT ? selected : normal);
        tvTypeStop.setTextColor(type == TYPE_STOP ? selected : normal);
        // Price and expiry only apply to limit and stop orders, so both zones are hidden for a
        // market order.
        llPriceZone.setVisibility(type == TYPE_MARKET ? View.GONE : View.VISIBLE);
        llExpireZone.setVisibility(type == TYPE_MARKET ? View.GONE : View.VISIBLE);
        // The price is prefilled only when the field is empty, so a price already typed survives
        // switching between limit and stop. The prefill uses the buy price for a buy and the sell
        // price for a sell, and it is not redone when the side changes later.
        if (type != TYPE_MARKET && TextUtils.isEmpty(etPrice.getText().toString())) {
            QuotePrice quotePrice = DMManager.getInstance().quotePriceList.get(mGroupSymbol.getId());
            if (quotePrice != null) {
                double price = direction == 1 ? quotePrice.getBuy_price() : quotePrice.getSell_price();
                etPrice.setText(NumbUtils.displayDouble(price, mGroupSymbol.getDigits()));
            }
        }
    }

    private void updatePrice() {
        QuotePrice quotePrice = DMManager.getInstance().quotePriceList.get(mGroupSymbol.getId());
        // With no cached quote for the symbol, the labels keep their previous text.
        if (quotePrice != null) {
            tvSellPrice.setText(NumbUtils.displayDouble(quotePrice.getSell_price(), mGroupSymbol.getDigits()));
            tvBuyPrice.setText(NumbUtils.displayDouble(quotePrice.getBuy_price(), mGroupSymbol.getDigits()));
        }
    }

    private void submit() {
        double hands;
        double stopLoss;
        double takeProfit;
        try {
            // Empty or non-numeric input throws NumberFormatException and is reported as a volume
            // error.
            hands = Double.parseDouble(etVolume.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtils.showShort(getString(R.string.trade_volume_error));
            return;
        }
        // Zero and negative lot counts are rejected before anything is sent.
        if (hands <= 0) {
            ToastUtils.showShort(getString(R.string.trade_volume_error));
            return;
        }
        try {
            // Both fields are parsed before any order is sent, so an unparsable stop loss or take
            // profit stops the submit with the price error.
            stopLoss = NumbUtils.parseOptional(etStopLoss.getText().toString());
            takeProfit = NumbUtils.parseOptional(etTakeProfit.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.showShort(getString(R.string.trade_price_error));
            return;
        }
        // the SDK takes contract units
        double volume = hands * mGroupSymbol.getContract_size();
        if (orderType == TYPE_MARKET) {
            // sentType is set before the call, so a reply delivered on the main thread afterwards
            // finds the request pending.
            sentType = TYPE_MARKET;
            showLoadingDialog();
            DMManager.getInstance().openOrder(symbolId, direction, volume, stopLoss, takeProfit);
        } else {
            // The price is checked only for limit and stop orders; a market order never reads it.
            double price;
            try {
                price = Double.parseDouble(etPrice.getText().toString().trim());
            } catch (NumberFormatException e) {
                ToastUtils.showShort(getString(R.string.trade_price_error));
                return;
            }
            if (price <= 0) {
                ToastUtils.showShort(getString(R.string.trade_price_error));
                return;
            }
            int expireType;
            int checked = rgExpire.getCheckedRadioButtonId();
            // The expiry choice maps week to 2, always to 4, and any other checked id, including
            // none (-1), to 1.
            if (checked == R.id.rb_week) {
                expireType = 2;
            } else if (checked == R.id.rb_always) {
                expireType = 4;
            } else {
                expireType = 1;
            }
            // Keeps the limit or stop code, so the reply handler opens the pending-order result
            // rather than the open-position result.
            sentType = orderType;
            showLoadingDialog();
            DMManager.getInstance().placeOrder(symbolId, direction, orderType, price, volume, stopLoss, takeProfit, expireType, 0L);
        }
    }

    @Override
    public void registerRxBus() {
        // Each price change of this symbol redraws the two quote labels through updatePrice.
        bindPriceUpdates(mGroupSymbol.getId(), this::updatePrice);

        Disposable orderAddRet = RxBus.getInstance().register("OrderAddRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String json) throws Exception {
                        // A reply arriving while nothing is pending is ignored.
                        if (sentType == 0) {
                            return;
                        }
                        // The type is copied before sentType is cleared, so only the first reply
                        // after a submit opens a result page and any later one is dropped.
                        int type = sentType;
                        sentType = 0;
                        dismissLoadingDialog();
                        OrderAdd orderAdd = JsonUtils.fromJson(json, OrderAdd.class);
                        if (type == TYPE_MARKET) {
                            // A market order's result opens the open-position result page, passing
                            // the reply's commission along.
                            LinkUtils.linkToOpenResultActivity(DMOrderActivity.this, symbolId, orderAdd, orderAdd.getCommission());
                        } else {
                            LinkUtils.linkToOrderResultActivity(DMOrderActivity.this, symbolId, orderAdd);
                        }
                    }
                });
        bindSubscription(orderAddRet);

        Disposable tradeFail = RxBus.getInstance().register("TradeFail", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String msg) throws Exception {
                        // As with OrderAddRet, a failure is handled only while an order is
                        // pending, and handling it clears the pending state.
                        if (sentType == 0) {
                            return;
                        }
                        sentType = 0;
                        dismissLoadingDialog();
                        // An empty failure message falls back to the generic trade_fail text.
                        ToastUtils.showShort(TextUtils.isEmpty(msg) ? getString(R.string.trade_fail) : msg);
                    }
                });
        bindSubscription(tradeFail);
    }
}
