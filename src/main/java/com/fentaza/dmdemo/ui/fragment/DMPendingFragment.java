/*
 * Lists the account's pending orders and repaints them as prices arrive. initData sends the order
 * request only for a real or demo account. The "OrderListRet" event and each onShow rebuild the
 * rows through initListView, which keeps the orders whose symbol DMManager knows and subscribes
 * those symbols' prices. A realtime tick repaints only the rows of its symbol, and a last-price
 * batch repaints every row. Each row reads its symbol data and current quote from DMManager when
 * it binds, so the adapter holds only the Order list.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPendingManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.TimeUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Order;
import com.fentaza.dm.websocket.bean.QuotePrice;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;
import com.fentaza.dmdemo.ui.common.AppColor;
import com.fentaza.dmdemo.utils.LinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 挂单界面: the account's pending orders with the live price of each symbol; a row opens the
 * pending-order detail.
 */
public class DMPendingFragment extends DMBaseFragment {

    @BindView(R.id.recycler_pending)
    RecyclerView recyclerView;
    @BindView(R.id.tv_no_records)
    TextView tvNoRecords;

    PendingAdapter adapter;

    public DMPendingFragment() {
    }

    @Override
    public int getResourceID() {
        return R.layout.fragment_pending;
    }

    @Override
    public void initViews() {
        // The adapter is created here, and DMBaseFragment runs initViews before registerRxBus and
        // initData, so the event handlers find it in place.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PendingAdapter(activity);
        recyclerView.setAdapter(adapter);
        // With no item animator, the frequent notifyItemChanged calls from price ticks redraw a
        // row in place without a change animation.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void initData() {
        // 请求挂单数据
        if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("real") ||
                DMLoginManager.getInstance().accountType.equalsIgnoreCase("demo")) {
            DMPendingManager.getInstance().getAccountOrders();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The host may call onShow when the view has not been created yet or is already destroyed.
        // initListView needs the bound views and the adapter, so it runs only while the view
        // exists.
        if (getView() != null) {
            initListView();
        }
    }

    @Override
    public void registerRxBus() {
        // The String payload is not read; the rows are rebuilt from DMPendingManager's current
        // orders.
        Disposable orderList = RxBus.getInstance().register("OrderListRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String str) throws Exception {
                        initListView();
                    }
                });
        bindSubscription(orderList);

        Disposable realtime = RxBus.getInstance().register("ProductRealTimePrice", RealtimePrice.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RealtimePrice>() {
                    @Override
                    public void accept(@NonNull RealtimePrice realtimePrice) throws Exception {
                        // The adapter finds the rows of the ticked symbol itself, so a tick for a
                        // symbol with no pending order changes nothing.
                        if (realtimePrice != null && adapter != null) {
                            adapter.updateRealTimePrice(realtimePrice);
                        }
                    }
                });
        bindSubscription(realtime);

        // A last-price batch is not matched against the rows; every row rebinds and reads the
        // quotes afresh from DMManager.
        Disposable lastPrice = RxBus.getInstance().register("LastPrice", ArrayList.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList>() {
                    @Override
                    public void accept(@NonNull ArrayList list) throws Exception {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        bindSubscription(lastPrice);
    }

    /**
     * Rebuilds the rows from DMPendingManager (orders whose symbol is unknown are left out) and
     * subscribes the prices of their symbols.
     */
    private void initListView() {
        // The rows and the symbols are gathered in one pass. For example, orders on symbols 7, 7
        // and 9, with 9 unknown to DMManager, give two rows and symbolIds [7].
        ArrayList<Order> rows = new ArrayList<>();
        ArrayList<Long> symbolIds = new ArrayList<>();
        ArrayList<Order> orders = DMPendingManager.getInstance().getOrders();
        if (orders != null) {
            for (Order order : orders) {
                if (DMManager.getInstance().getGroupSymbolBySymbolId(order.getSymbol()) != null) {
                    rows.add(order);
                    // Several orders can share one symbol, and the contains check keeps that
                    // symbol in the subscription list only once.
                    if (!symbolIds.contains(order.getSymbol())) {
                        symbolIds.add(order.getSymbol());
                    }
                }
            }
        }
        // The adapter gets the new list even when it is empty, so old rows are dropped before the
        // empty text appears.
        adapter.updateOrders(rows);
        if (rows.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
            // Prices are subscribed only when at least one row is left; an empty list subscribes
            // nothing.
            DMManager.getInstance().subscribeLastPrice(symbolIds);
            DMManager.getInstance().subscribeRealtimePrice(symbolIds);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
    }

    static class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.PendingHolder> {
        private ArrayList<Order> orderList = new ArrayList<>();
        private DMBaseActivity mActivity;

        PendingAdapter(DMBaseActivity activity) {
            mActivity = activity;
        }

        void updateOrders(ArrayList<Order> list) {
            // The adapter keeps the caller's list itself as its rows, not a copy of it.
            orderList = list;
            notifyDataSetChanged();
        }

        void updateRealTimePrice(RealtimePrice realtimePrice) {
            // Every row of the symbol is refreshed, because several orders may share one symbol.
            // For example, orders on symbol 7 at positions 0 and 2 both get notifyItemChanged.
            for (int i = 0; i < orderList.size(); i++) {
                if (orderList.get(i).getSymbol() == realtimePrice.getSym()) {
                    notifyItemChanged(i);
                }
            }
        }

        @androidx.annotation.NonNull
        @Override
        public PendingHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup viewGroup, int i) {
            return new PendingHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_pending, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull PendingHolder holder, int i) {
            final Order order = orderList.get(i);
            GroupSymbol groupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(order.getSymbol());
            // The symbol's digits set the number of decimals for every price this row shows.
            double digits = groupSymbol.getDigits();
            holder.tvSymbolName.setText(groupSymbol.getSimplified());
            if (!TextUtils.isEmpty(groupSymbol.getCode())) {
                holder.tvShortName.setText(groupSymbol.getCode());
            } else {
                holder.tvShortName.setText(groupSymbol.getShort_name());
            }
            // An order of type 4 gets the stop-loss order label, and any other type gets the limit
            // order label.
            holder.tvOrderType.setText(order.getType() == 4 ? mActivity.getString(R.string.stop_loss_order2) : mActivity.getString(R.string.limit_price_order2));
            // Direction 1 is shown as buy in red; any other direction is shown as sell in green.
            if (order.getDirection() == 1) {
                holder.tvDirection.setText(mActivity.getString(R.string.buy));
                holder.tvDirection.setTextColor(AppColor.getRedColor());
            } else {
                holder.tvDirection.setText(mActivity.getString(R.string.sell));
                holder.tvDirection.setTextColor(AppColor.getGreenColor());
            }
            // Volume is shown in hands, as the requested volume divided by the contract size. For
            // example, 250000 over 100000 gives 2.5 before formatting.
            holder.tvVolume.setText(NumbUtils.displayDouble(order.getRequest_volume() / groupSymbol.getContract_size()) + mActivity.getString(R.string.hands));
            holder.tvPendingPrice.setText(mActivity.getString(R.string.trade_order_price) + " " + NumbUtils.displayDouble(order.getRequest_price(), digits));
            // a buy order fills at the buy price, a sell order at the sell price
            QuotePrice quotePrice = DMManager.getInstance().quotePriceList.get(order.getSymbol());
            // Until DMManager has a quote for the symbol, the current price shows "--".
            if (quotePrice != null) {
                double price = order.getDirection() == 1 ? quotePrice.getBuy_price() : quotePrice.getSell_price();
                holder.tvCurPrice.setText(NumbUtils.displayDouble(price, digits));
            } else {
                holder.tvCurPrice.setText("--");
            }
            // A stop loss or take profit of zero or less shows the not-set text instead of a
            // price.
            holder.tvStopLoss.setText(mActivity.getString(R.string.trade_stop_loss) + " " + (order.getStop_loss() > 0 ? NumbUtils.displayDouble(order.getStop_loss(), digits) : mActivity.getString(R.string.not_set)));
            holder.tvTakeProfit.setText(mActivity.getString(R.string.trade_take_profit) + " " + (order.getTake_profit() > 0 ? NumbUtils.displayDouble(order.getTake_profit(), digits) : mActivity.getString(R.string.not_set)));
            // The request time is in seconds and is turned into milliseconds; the 1000L keeps the
            // product in long arithmetic.
            holder.tvOrderTime.setText(TimeUtils.getFormatDateTime(order.getRequest_time() * 1000L));

            // The listener is set on every bind, so a recycled row opens the detail of the order
            // it shows now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkUtils.linkToPendingDetailActivity(mActivity, order.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return orderList == null ? 0 : orderList.size();
        }

        /**
         * Each holder looks up its ten views once, so a rebind only writes text into them.
         */
        class PendingHolder extends RecyclerView.ViewHolder {
            TextView tvSymbolName;
            TextView tvShortName;
            TextView tvCurPrice;
            TextView tvOrderType;
            TextView tvDirection;
            TextView tvVolume;
            TextView tvPendingPrice;
            TextView tvStopLoss;
            TextView tvTakeProfit;
            TextView tvOrderTime;

            PendingHolder(@androidx.annotation.NonNull View itemView) {
                super(itemView);
                tvSymbolName = itemView.findViewById(R.id.tv_symbol_name);
                tvShortName = itemView.findViewById(R.id.tv_short_name);
                tvCurPrice = itemView.findViewById(R.id.tv_cur_price);
                tvOrderType = itemView.findViewById(R.id.tv_order_type);
                tvDirection = itemView.findViewById(R.id.tv_direction);
                tvVolume = itemView.findViewById(R.id.tv_volume);
                tvPendingPrice = itemView.findViewById(R.id.tv_pending_price);
                tvStopLoss = itemView.findViewById(R.id.tv_stop_loss);
                tvTakeProfit = itemView.findViewById(R.id.tv_take_profit);
                tvOrderTime = itemView.findViewById(R.id.tv_order_time);
            }
        }
    }
}
