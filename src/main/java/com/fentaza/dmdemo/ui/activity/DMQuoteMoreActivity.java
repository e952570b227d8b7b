/*
 * Lists the quote rows handed over in the intent and keeps their prices live. The rows' symbol ids
 * are subscribed for last price and realtime price on every resume and after each network success.
 * LastPrice events update every matching row and redraw the whole list. ProductRealTimePrice ticks
 * update only rows that already have a price, redrawing each one singly. The presenter is created
 * in initData, as in the other contract screens.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.ui.contract.DMQuoteMoreContract;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.websocket.bean.LastPrice;
import com.fentaza.dm.websocket.bean.QuoteItem;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.holder.QuoteItemHolder;
import com.fentaza.dmdemo.ui.base.BaseView;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.presenter.DMQuoteMorePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 更多行情: every symbol of a tag (bundle "MoreQuoteData", titled "title") with live prices.
 */
public class DMQuoteMoreActivity extends DMBaseActivity implements DMQuoteMoreContract.View, BaseView {

    private DMQuoteMoreContract.Presenter mPresenter;
    /**
     * Taken from the intent and replaced by an empty list when missing, so it is never null after
     * initViews.
     */
    private ArrayList<QuoteItem> quoteItems;
    private QuoteAdapter adapter;

    @Override
    public int getResourceID() {
        return R.layout.activity_quote_more;
    }

    @Override
    public void initViews() {
        super.initViews();
        // The serializable extra is cast unchecked to a list of QuoteItem.
        quoteItems = (ArrayList<QuoteItem>) getIntent().getSerializableExtra("MoreQuoteData");
        if (quoteItems == null) {
            quoteItems = new ArrayList<>();
        }
        // The title is read as a serializable extra and cast to String.
        setTitle((String) getIntent().getSerializableExtra("title"));
        RecyclerView recyclerView = findViewById(R.id.recycler_quote_more);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuoteAdapter();
        recyclerView.setAdapter(adapter);
        // With no item animator, the frequent single-row updates from ticks redraw in place
        // without change animations.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void initData() {
        super.initData();
        // The returned presenter is not kept; mPresenter relies on the presenter calling back
        // setPresenter before start() on the next line.
        new DMQuoteMorePresenter(this, null);
        mPresenter.start();
    }

    @Override
    public void setPresenter(DMQuoteMoreContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subscriptions are sent again on every resume, including the first.
        initPrice();
    }

    @Override
    public void onNetSuccess() {
        // The same subscriptions are sent again once the network reports success.
        initPrice();
    }

    private void initPrice() {
        ArrayList<Long> ids = new ArrayList<>();
        for (QuoteItem item : quoteItems) {
            ids.add(item.getGroupSymbol().getId());
        }
        // With no rows, nothing is subscribed.
        if (ids.size() > 0) {
            DMManager.getInstance().subscribeLastPrice(ids);
            // The realtime call gets its own copy of the id list, so the two calls do not share
            // one list object.
            DMManager.getInstance().subscribeRealtimePrice(new ArrayList<>(ids));
        }
    }

    @Override
    public void registerRxBus() {
        // The base class's subscriptions are kept before this screen adds its own.
        super.registerRxBus();
        Disposable lastPrice = RxBus.getInstance().register("LastPrice", ArrayList.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList>() {
                    @Override
                    public void accept(ArrayList data) throws Exception {
                        if (data == null) {
                            return;
                        }
                        // Every incoming price is matched against every row, so each row with that
                        // symbol id is updated, not only the first.
                        for (Object o : data) {
                            LastPrice price = (LastPrice) o;
                            for (QuoteItem item : quoteItems) {
                                if (item.getGroupSymbol().getId() == price.getCode_id()) {
                                    item.updatePrice(price);
                                }
                            }
                        }
                        // The whole list is redrawn once after all prices are applied, rather than
                        // once per match.
                        adapter.notifyDataSetChanged();
                    }
                });
        bindSubscription(lastPrice);

        Disposable realtime = RxBus.getInstance().register("ProductRealTimePrice", RealtimePrice.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RealtimePrice>() {
                    @Override
                    public void accept(RealtimePrice data) throws Exception {
                        if (data == null) {
                            return;
                        }
                        // An index loop is used so the matching row can be redrawn alone through
                        // notifyItemChanged.
                        for (int i = 0; i < quoteItems.size(); i++) {
                            QuoteItem item = quoteItems.get(i);
                            // A row takes ticks once its last price (with yesterday's close, the base of the change) has come.
                            if (item.isHasPrice() && item.getGroupSymbol().getId() == data.getSym()) {
                                item.updatePrice(data);
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                });
        bindSubscription(realtime);
    }

    private class QuoteAdapter extends RecyclerView.Adapter<QuoteItemHolder> {

        @NonNull
        @Override
        public QuoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new QuoteItemHolder(DMQuoteMoreActivity.this,
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quote_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull QuoteItemHolder holder, int position) {
            // Binding is left entirely to QuoteItemHolder.updateData with the row's current item.
            holder.updateData(quoteItems.get(position));
        }

        @Override
        public int getItemCount() {
            return quoteItems.size();
        }
    }
}
