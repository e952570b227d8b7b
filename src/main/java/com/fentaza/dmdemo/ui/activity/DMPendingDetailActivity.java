/*
 * Shows one pending order's details and keeps its market price live until the user cancels or
 * edits it. initViews looks up the order by the "order_id" extra and its symbol, finishing at once
 * if either is missing, then fills the fields and subscribes to price feeds for that symbol.
 * registerRxBus listens for realtime price, last price and cancel-result events; price events call
 * updatePrice, which reads the cached quote and colours the price by direction of change. The
 * cancel button sends a cancel request, and the cancel-result event closes the screen. An edit
 * made on the update screen is picked up in onActivityResult when result code 507 arrives.
 */
package com.fentaza.dmdemo.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPendingManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.TimeUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Order;
import com.fentaza.dm.websocket.bean.QuotePrice;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.common.AppColor;
import com.fentaza.dmdemo.ui.view.CustomDialog;
import com.fentaza.dmdemo.utils.DisplayUtils;
import com.fentaza.dmdemo.utils.LinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class DMPendingDetailActivity extends DMBaseActivity {
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_symbol_name)
    TextView tvSymbolName;
    @BindView(R.id.tv_short_name)
    TextView tvShortName;
    @BindView(R.id.tv_order_type)
    TextView tvOrderType;
    @BindView(R.id.tv_last_price)
    TextView tvLastPrice;
    @BindView(R.id.tv_volume)
    TextView tvVolume;
    @BindView(R.id.tv_direction)
    TextView tvDirection;
    @BindView(R.id.tv_pending_price)
    TextView tvPendingPrice;
    @BindView(R.id.tv_take_profit_price)
    TextView tvTakeProfitPrice;
    @BindView(R.id.tv_stop_loss_price)
    TextView tvStopLossPrice;
    @BindView(R.id.tv_pending_time)
    TextView tvPendingTime;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.tv_expiry_time)
    TextView tvExpiryTime;

    /**
     * Kept so onActivityResult can fetch the order again after it is edited.
     */
    long orderId;
    private GroupSymbol mGroupSymbol;
    private Order order;
    /**
     * Decimal places used for every price shown from the order.
     */
    int digit;

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_pending_detail;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(getString(R.string.pending_detail));
        // A missing extra gives id 0, which is treated like any other id; the screen only closes
        // if the lookup returns null.
        orderId = getIntent().getLongExtra("order_id", 0);
        order = DMPendingManager.getInstance().getOrderById(orderId);
        if (order == null) {
            ToastUtils.showShort(getString(R.string.order_not_exist));
            finish();
            return;
        }
        // The order stores a symbol id, resolved here to the symbol that supplies digits, contract
        // size and names.
        mGroupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(order.getSymbol());
        if (mGroupSymbol == null) {
            ToastUtils.showShort(getString(R.string.symbol_error));
            finish();
            return;
        }
        // The cast drops any fraction of the symbol's digit count.
        digit = (int) mGroupSymbol.getDigits();
        tvSymbolName.setText(mGroupSymbol.getSimplified());
        // The code is preferred as the short name; the short_name field is only the fallback when
        // the code is null or empty.
        if (!TextUtils.isEmpty(mGroupSymbol.getCode())) {
            tvShortName.setText(mGroupSymbol.getCode());
        } else {
            tvShortName.setText(mGroupSymbol.getShort_name());
        }

        String dirStr;
        int color;
        // direction 1 is buy
        if (order.getDirection() == 1) {
            dirStr = getString(R.string.buy);
            // Buy is shown in red and anything other than direction 1 is shown as sell in green.
            color = AppColor.getRedColor();
        } else {
            dirStr = getString(R.string.sell);
            color = AppColor.getGreenColor();
        }
        tvDirection.setText(dirStr);
        tvDirection.setTextColor(color);

        // Volume is converted to lots: a request volume of 200 with a contract size of 100 shows
        // "2" followed by the lots label.
        tvVolume.setText(NumbUtils.displayDouble(order.getRequest_volume() / mGroupSymbol.getContract_size()) + getString(R.string.hands));
        tvPendingPrice.setText(NumbUtils.displayDouble(order.getRequest_price(), digit));

        // A take-profit of zero or below means none was set, so the text says so rather than
        // printing 0; stop-loss follows the same rule.
        if (order.getTake_profit() > 0) {
            tvTakeProfitPrice.setText(NumbUtils.displayDouble(order.getTake_profit(), digit));
        } else {
            tvTakeProfitPrice.setText(getString(R.string.not_set));
        }

        if (order.getStop_loss() > 0) {
            tvStopLossPrice.setText(NumbUtils.displayDouble(order.getStop_loss(), digit));
        } else {
            tvStopLossPrice.setText(getString(R.string.not_set));
        }
        // Request time is in seconds; multiplying by a long gives milliseconds without int
        // overflow.
        tvPendingTime.setText(TimeUtils.getFormatDateTime(order.getRequest_time() * 1000L));

        tvOrderNo.setText("ID:" + order.getId());

        String typeStr = "";
        // Types other than 1, 2, 4 and 8 leave the label empty; expiry types outside 1 to 4 below
        // do the same.
        switch (order.getType()) {
            case 1:
                typeStr = getString(R.string.market_order);
                break;
            case 2:
                typeStr = getString(R.string.limit_price_order2);
                break;
            case 4:
                typeStr = getString(R.string.stop_loss_order2);
                break;
            case 8:
                typeStr = getString(R.string.close_order);
                break;
        }
        tvOrderType.setText(typeStr);

        String validityStr = "";
        switch (order.getExpireType()) {
            case 1:
                validityStr = getString(R.string.day_avariable1);
                break;
            case 2:
                validityStr = getString(R.string.week_avariable1);
                break;
            case 3:
                validityStr = getString(R.string.specify_time);
                break;
            case 4:
                validityStr = getString(R.string.always_avariable);
                break;
        }

        tvExpiryTime.setText(validityStr);

        // Subscribing here makes the server push this symbol's prices, which arrive as the events
        // handled in registerRxBus.
        subscribeNprice();

        int dHeight = DisplayUtils.getScreenHeight(this);
        int sHeight = DisplayUtils.getStatusBarHeight(this);
        int aHeight = DisplayUtils.dp2px(this, 46);
        // The content is stretched to fill the screen below the status bar and a 46dp bar: a
        // 1920px screen with a 72px status bar and a 138px bar gets a minimum of 1920 - 72 - 138 -
        // 3 = 1707px.
        llContent.setMinimumHeight(dHeight - sHeight - aHeight - 3);
        // Draws the price from any quote already cached, without waiting for the first price
        // event.
        updatePrice();
    }

    /**
     * Both subscriptions take a list holding only this order's symbol id.
     */
    private void subscribeNprice() {
        ArrayList<Long> symbolIds = new ArrayList<>();
        symbolIds.add(mGroupSymbol.getId());
        DMManager.getInstance().subscribeLastPrice(symbolIds);
        DMManager.getInstance().subscribeRealtimePrice(symbolIds);
    }

    @Override
    public void initData() {
        super.initData();
    }


    @OnClick(R.id.ll_symbol_info)
    void goSymbolDetail() {
        LinkUtils.linkToSymbolDetailActivity(this, mGroupSymbol.getId());
    }

    @OnClick(R.id.tv_cancel)
    void onCancel() {
        // Confirm is wired to the negative button and cancel to the positive one, whose handler
        // does nothing.
        new CustomDialog.Builder(this)
                .setTitles(getString(R.string.cancel_order))
                .setContent(getString(R.string.cancel_order_confirm))
                .setNegativeButton(getString(R.string.confirm), new CustomDialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {
                        // The loading dialog stays up until the OrderCancelRet event in
                        // registerRxBus dismisses it and closes the screen.
                        showLoadingDialog();
                        DMManager.getInstance().cancelOrder(order.getId());
                    }
                })
                .setPositiveButton(getString(R.string.cancel), new CustomDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {

                    }
                }).show();
    }

    @OnClick(R.id.tv_update)
    void onUpdate() {
        // Changes made there come back through onActivityResult.
        LinkUtils.linkToUpdatePendingActivity(this, order.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 507 triggers a refresh; any other result leaves the shown prices
        // unchanged.
        if (resultCode == 507) {
            order = DMPendingManager.getInstance().getOrderById(orderId);
            // If the order is no longer found, the fields keep their old values.
            if (order != null) {
                tvPendingPrice.setText(NumbUtils.displayDouble(order.getRequest_price(), digit));
                if (order.getTake_profit() > 0) {
                    tvTakeProfitPrice.setText(NumbUtils.displayDouble(order.getTake_profit(), digit));
                } else {
                    tvTakeProfitPrice.setText(getString(R.string.not_set));
                }
                if (order.getStop_loss() > 0) {
                    tvStopLossPrice.setText(NumbUtils.displayDouble(order.getStop_loss(), digit));
                } else {
                    tvStopLossPrice.setText(getString(R.string.not_set));
                }
            }
        }
    }

    @Override
    public void registerRxBus() {
        // All three handlers run on the main thread because each one changes views.
        Disposable mRealtimePriceRxBus = RxBus.getInstance().register("ProductRealTimePrice", RealtimePrice.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RealtimePrice>() {
                    @Override
                    public void accept(@NonNull RealtimePrice realtimePrice) throws Exception {
                        // Realtime prices for other symbols are ignored.
                        if (realtimePrice != null && realtimePrice.getSym() == mGroupSymbol.getId()) {
                            updatePrice();
                        }
                    }
                });
        bindSubscription(mRealtimePriceRxBus);

        // Any last-price list triggers a refresh without checking its contents, since updatePrice
        // reads this symbol's quote from the cache itself.
        Disposable lastPriceRxbus = RxBus.getInstance().register("LastPrice", ArrayList.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList>() {
                    @Override
                    public void accept(@NonNull ArrayList arrayList) throws Exception {
                        updatePrice();
                    }
                });
        bindSubscription(lastPriceRxbus);

        // The screen closes on any cancel result, whatever the integer carries.
        Disposable mCancelOrderRxBus = RxBus.getInstance().register("OrderCancelRet", Integer.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer index) throws Exception {
                        dismissLoadingDialog();
                        finish();
                    }
                });
        bindSubscription(mCancelOrderRxBus);
    }

    /**
     * Previous price shown, compared against each new one to pick the colour; it starts at 0, so
     * the first positive price turns red.
     */
    double nPrice;

    private void updatePrice() {
        // Without a cached quote for the symbol nothing on screen changes.
        QuotePrice data = DMManager.getInstance().quotePriceList.get(mGroupSymbol.getId());
        if (data != null) {
            double newPrice;
            // A buy order tracks the buy price and a sell order the sell price.
            if (order.getDirection() == 1) {
                newPrice = data.getBuy_price();
            } else {
                newPrice = data.getSell_price();
            }

            tvLastPrice.setText(NumbUtils.displayDouble(newPrice, mGroupSymbol.getDigits()));

            // An unchanged price keeps the colour set last time.
            if (newPrice > nPrice) {
                tvLastPrice.setTextColor(AppColor.getRedColor());
            } else if (newPrice < nPrice) {
                tvLastPrice.setTextColor(AppColor.getGreenColor());
            }
            nPrice = newPrice;

            // highlight the pending price once the market is within the notice distance
            double noticeDis = Math.pow(0.1, mGroupSymbol.getDigits())
                    * mGroupSymbol.getPips_ratio()
                    * DMConfig.MAX_NOTICE_PIP;
            // With digits 2, a pips ratio of 10 and a notice limit of 5 the distance is 0.01 * 10
            // * 5 = 0.5, so a pending price of 100 is highlighted while the market is between 99.5
            // and 100.5.
            if (Math.abs(nPrice - order.getRequest_price()) <= noticeDis) {
                tvPendingPrice.setBackgroundResource(R.color.notice_yellow);
            } else {
                tvPendingPrice.setBackgroundResource(R.color.white);
            }
        }
    }
}
