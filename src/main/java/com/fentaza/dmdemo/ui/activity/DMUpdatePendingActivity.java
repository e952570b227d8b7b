/*
 * Edits one pending order. initViews loads the order from DMPendingManager and its symbol from
 * DMManager, closing the page with a toast if either is missing, then fills the form from the
 * order. submit checks the fields, maps the checked radio button to an expiry type and sends
 * modifyOrder, then sets submitting and shows a loading dialog. The answer comes back through
 * RxBus. Both the success and the failure event are acted on only while submitting is true, so
 * events arriving when no submit is pending are ignored. The current price is redrawn through
 * bindPriceUpdates.
 */
package com.fentaza.dmdemo.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPendingManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.TimeUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Order;
import com.fentaza.dm.websocket.bean.QuotePrice;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.common.AppColor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 修改挂单: price, stop loss, take profit and expiry of one pending order (extra "order_id").
 * Returns 507 once the server has taken the change.
 */
public class DMUpdatePendingActivity extends DMBaseActivity {

    TextView tvSymbolName;
    TextView tvShortName;
    TextView tvDirection;
    TextView tvVolume;
    TextView tvCurPrice;
    EditText etPrice;
    EditText etStopLoss;
    EditText etTakeProfit;
    RadioGroup rgExpire;
    RadioButton rbTime;

    long orderId;
    Order order;
    GroupSymbol mGroupSymbol;
    /**
     * True from submit until the first success or failure event. It gates both RxBus handlers.
     */
    boolean submitting;

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_update_pending;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(getString(R.string.trade_update_pending));
        tvSymbolName = findViewById(R.id.tv_symbol_name);
        tvShortName = findViewById(R.id.tv_short_name);
        tvDirection = findViewById(R.id.tv_direction);
        tvVolume = findViewById(R.id.tv_volume);
        tvCurPrice = findViewById(R.id.tv_cur_price);
        etPrice = findViewById(R.id.et_price);
        etStopLoss = findViewById(R.id.et_stop_loss);
        etTakeProfit = findViewById(R.id.et_take_profit);
        rgExpire = findViewById(R.id.rg_expire);
        rbTime = findViewById(R.id.rb_time);

        orderId = getIntent().getLongExtra("order_id", 0);
        order = DMPendingManager.getInstance().getOrderById(orderId);
        if (order == null) {
            ToastUtils.showShort(getString(R.string.order_not_exist));
            finish();
            return;
        }
        mGroupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(order.getSymbol());
        if (mGroupSymbol == null) {
            ToastUtils.showShort(getString(R.string.symbol_error));
            finish();
            return;
        }
        double digits = mGroupSymbol.getDigits();
        tvSymbolName.setText(mGroupSymbol.getSimplified());
        if (!TextUtils.isEmpty(mGroupSymbol.getCode())) {
            tvShortName.setText(mGroupSymbol.getCode());
        } else {
            tvShortName.setText(mGroupSymbol.getShort_name());
        }
        // Type 4 is labelled as a stop order; any other type is labelled as a limit order.
        String type = order.getType() == 4 ? getString(R.string.stop_loss_order2) : getString(R.string.limit_price_order2);
        // Direction 1 is a buy, shown in red; any other value is a sell, shown in green.
        if (order.getDirection() == 1) {
            tvDirection.setText(type + " " + getString(R.string.buy));
            tvDirection.setTextColor(AppColor.getRedColor());
        } else {
            tvDirection.setText(type + " " + getString(R.string.sell));
            tvDirection.setTextColor(AppColor.getGreenColor());
        }
        // request_volume is in contract units. For example, 50000 with contract size 100000 shows
        // 0.5 lots.
        tvVolume.setText(NumbUtils.displayDouble(order.getRequest_volume() / mGroupSymbol.getContract_size()) + getString(R.string.hands));
        etPrice.setText(NumbUtils.displayDouble(order.getRequest_price(), digits));
        // A value of 0 means not set, so the field is left empty.
        if (order.getStop_loss() > 0) {
            etStopLoss.setText(NumbUtils.displayDouble(order.getStop_loss(), digits));
        }
        if (order.getTake_profit() > 0) {
            etTakeProfit.setText(NumbUtils.displayDouble(order.getTake_profit(), digits));
        }
        // Types 1 and 2 select day and week. Any type other than 1, 2 or 3 selects the unlimited
        // option. The fixed-time button is made visible only for type 3.
        switch (order.getExpireType()) {
            case 1:
                rgExpire.check(R.id.rb_day);
                break;
            case 2:
                rgExpire.check(R.id.rb_week);
                break;
            case 3:
                // a fixed expiry time can be kept as it is
                rbTime.setVisibility(View.VISIBLE);
                // expire_time is in seconds and is multiplied by 1000 for the millisecond
                // formatter.
                rbTime.setText(getString(R.string.specify_time) + " " + TimeUtils.getFormatDateTime(order.getExpire_time() * 1000L));
                rgExpire.check(R.id.rb_time);
                break;
            default:
                rgExpire.check(R.id.rb_always);
                break;
        }
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        updatePrice();
    }

    private void submit() {
        double price;
        double stopLoss;
        double takeProfit;
        try {
            // Price is required: a blank field fails parseDouble and gets the same toast as a
            // malformed number. Any NumberFormatException from parseOptional for stop loss or take
            // profit ends up there too.
            price = Double.parseDouble(etPrice.getText().toString().trim());
            stopLoss = NumbUtils.parseOptional(etStopLoss.getText().toString());
            takeProfit = NumbUtils.parseOptional(etTakeProfit.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.showShort(getString(R.string.trade_price_error));
            return;
        }
        // Zero or negative prices are refused before anything is sent.
        if (price <= 0) {
            ToastUtils.showShort(getString(R.string.trade_price_error));
            return;
        }
        int expireType;
        long expireTime = 0;
        // rb_time sends the order's existing expire_time, since no new time can be picked on this
        // page. rb_always, or no checked button, sends type 4.
        int checked = rgExpire.getCheckedRadioButtonId();
        if (checked == R.id.rb_day) {
            expireType = 1;
        } else if (checked == R.id.rb_week) {
            expireType = 2;
        } else if (checked == R.id.rb_time) {
            expireType = 3;
            expireTime = order.getExpire_time();
        } else {
            expireType = 4;
        }
        // Set before the request is sent, so the RxBus handlers accept whichever answer follows.
        submitting = true;
        showLoadingDialog();
        DMManager.getInstance().modifyOrder(orderId, price, stopLoss, takeProfit, expireType, expireTime);
    }

    /**
     * Shows the price the order fills at: the buy price for a buy order, the sell price for a sell.
     */
    private void updatePrice() {
        // quotePriceList is keyed by symbol id. With no cached quote, the previous text stays.
        QuotePrice quotePrice = DMManager.getInstance().quotePriceList.get(mGroupSymbol.getId());
        if (quotePrice != null) {
            // A buy order fills at the buy price and a sell order at the sell price. This is the
            // reverse of the closing price used for positions.
            double price = order.getDirection() == 1 ? quotePrice.getBuy_price() : quotePrice.getSell_price();
            tvCurPrice.setText(NumbUtils.displayDouble(price, mGroupSymbol.getDigits()));
        }
    }

    @Override
    public void registerRxBus() {
        // Redraws the current price whenever a price update for this symbol is delivered.
        bindPriceUpdates(mGroupSymbol.getId(), this::updatePrice);

        Disposable updated = RxBus.getInstance().register("OrderUpdateRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String str) throws Exception {
                        // Only the first answer after a submit closes the page, with result 507
                        // for the caller.
                        if (submitting) {
                            submitting = false;
                            dismissLoadingDialog();
                            setResult(507);
                            finish();
                        }
                    }
                });
        bindSubscription(updated);

        Disposable fail = RxBus.getInstance().register("TradeFail", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String msg) throws Exception {
                        if (submitting) {
                            submitting = false;
                            dismissLoadingDialog();
                            // An empty message falls back to the generic failure text. The page
                            // stays open so the values can be changed and sent again.
                            ToastUtils.showShort(TextUtils.isEmpty(msg) ? getString(R.string.trade_fail) : msg);
                        }
                    }
                });
        bindSubscription(fail);
    }
}
