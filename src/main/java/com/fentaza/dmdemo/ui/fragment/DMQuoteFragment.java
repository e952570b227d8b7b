/*
 * Shows the symbols of one product category and keeps their prices live. The rows list is built
 * once from the "category" argument and holds both tag titles and symbols by position; the adapter
 * reads it for both view types. Showing the page subscribes the symbols' prices. A last-price
 * batch updates the matching QuoteItems and repaints the whole list. A realtime tick updates only
 * rows that already have a price and repaints just those positions.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.LastPrice;
import com.fentaza.dm.websocket.bean.ProductCategory;
import com.fentaza.dm.websocket.bean.QuoteItem;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.holder.QuoteItemHolder;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;
import com.fentaza.dmdemo.utils.LinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情页签: the symbols of one product category with live prices. A category with tag display "3"
 * is one flat list; any other shows each tag's title over its first rows, with "更多" opening the
 * whole tag.
 */
public class DMQuoteFragment extends DMBaseFragment {

    /**
     * This is the number of symbol rows a tag shows on this page; a tag with more gets the more
     * link.
     */
    private static final int TAG_ROWS = 5;
    private static final int TYPE_TAG = 0;
    private static final int TYPE_QUOTE = 1;

    private ProductCategory category;
    /**
     * Rows of the list: a ProductCategory.Tags for a tag title, a QuoteItem for a symbol.
     */
    private final ArrayList<Object> rows = new ArrayList<>();
    /**
     * These are the distinct symbol ids of the rows, in the order they are first met, that get
     * subscribed when the page shows.
     */
    private final ArrayList<Long> symbolIds = new ArrayList<>();

    private RecyclerView recyclerView;
    private QuoteAdapter adapter;

    @Override
    public int getResourceID() {
        return R.layout.fragment_quote;
    }

    @Override
    public void initViews() {
        // initViews runs inside onCreateView, before onViewCreated creates the adapter, so the
        // adapter sees the whole list from its first layout.
        initRows();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_quote);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new QuoteAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
    }

    /**
     * Builds the rows once from the "category" argument.
     */
    private void initRows() {
        // A non-null category means the rows are already built, so a second call from initPrice
        // adds no duplicates. Without arguments, nothing is built.
        if (category != null || getArguments() == null) {
            return;
        }
        category = (ProductCategory) getArguments().getSerializable("category");
        if (category == null) {
            return;
        }
        // Tag display "3" ignores the tags and lists every known symbol of the category's code
        // ids, in their order.
        if ("3".equalsIgnoreCase(category.getTagDiplay())) {
            rows.addAll(toQuoteItems(category.getCode_ids()));
        } else if (category.getTagsList() != null) {
            for (ProductCategory.Tags tags : category.getTagsList()) {
                ArrayList<QuoteItem> items = toQuoteItems(tags.getCode_ids());
                // A tag with no known symbol gets no title row.
                if (items.size() == 0) {
                    continue;
                }
                rows.add(tags);
                // For example, a tag with 8 known symbols adds its title and the first 5, and a
                // tag with 3 adds all 3.
                rows.addAll(items.subList(0, Math.min(TAG_ROWS, items.size())));
            }
        }
        // A symbol that appears under two tags is added to symbolIds only once.
        for (Object row : rows) {
            if (row instanceof QuoteItem) {
                long id = ((QuoteItem) row).getGroupSymbol().getId();
                if (!symbolIds.contains(id)) {
                    symbolIds.add(id);
                }
            }
        }
    }

    /**
     * Ids unknown to DMManager are dropped, and a null id list gives an empty list. Each call
     * makes new QuoteItems that carry no price yet.
     */
    private ArrayList<QuoteItem> toQuoteItems(List<Long> ids) {
        ArrayList<QuoteItem> items = new ArrayList<>();
        if (ids == null) {
            return items;
        }
        for (Long id : ids) {
            GroupSymbol groupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(id);
            if (groupSymbol != null) {
                QuoteItem item = new QuoteItem();
                item.setGroupSymbol(groupSymbol);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Subscribes the prices of this category's symbols; called when the page is shown.
     */
    public void initPrice() {
        // Calling initRows here lets a page that is shown before its view exists still subscribe.
        // The guard inside initRows makes a repeat call do nothing.
        initRows();
        if (symbolIds.size() == 0) {
            return;
        }
        // DMManager is given copies, so whatever it does with its lists leaves symbolIds
        // unchanged.
        DMManager.getInstance().subscribeLastPrice(new ArrayList<>(symbolIds));
        DMManager.getInstance().subscribeRealtimePrice(new ArrayList<>(symbolIds));
    }

    @Override
    public void onShow() {
        super.onShow();
        initPrice();
    }

    public void updateColors() {
        if (adapter != null) {
            // Every row is rebound, so each holder draws again from its current data.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void registerRxBus() {
        super.registerRxBus();
        Disposable lastPrice = RxBus.getInstance().register("LastPrice", ArrayList.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList>() {
                    @Override
                    public void accept(ArrayList data) throws Exception {
                        if (data == null || adapter == null) {
                            return;
                        }
                        // The flag gives one full repaint per batch, and none when the batch
                        // matches no row.
                        boolean changed = false;
                        for (Object o : data) {
                            // Each element of the batch is cast to LastPrice.
                            LastPrice price = (LastPrice) o;
                            // Every row is checked for each price, so a symbol shown under two
                            // tags is updated in both places.
                            for (Object row : rows) {
                                if (row instanceof QuoteItem && ((QuoteItem) row).getGroupSymbol().getId() == price.getCode_id()) {
                                    ((QuoteItem) row).updatePrice(price);
                                    changed = true;
                                }
                            }
                        }
                        if (changed) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        bindSubscription(lastPrice);

        Disposable realtime = RxBus.getInstance().register("ProductRealTimePrice", RealtimePrice.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RealtimePrice>() {
                    @Override
                    public void accept(RealtimePrice data) throws Exception {
                        if (data == null || adapter == null) {
                            return;
                        }
                        for (int i = 0; i < rows.size(); i++) {
                            Object row = rows.get(i);
                            // A row takes ticks once its last price (with yesterday's close, the base of the change) has come.
                            if (row instanceof QuoteItem && ((QuoteItem) row).isHasPrice() && ((QuoteItem) row).getGroupSymbol().getId() == data.getSym()) {
                                ((QuoteItem) row).updatePrice(data);
                                // Only the position that changed is redrawn, so a tick costs one
                                // row bind.
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                });
        bindSubscription(realtime);
    }

    private class QuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // A QuoteItem row is a symbol; any other row is a tag title.
            return rows.get(position) instanceof QuoteItem ? TYPE_QUOTE : TYPE_TAG;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_QUOTE) {
                // QuoteItemHolder gets the hosting activity along with the inflated row.
                return new QuoteItemHolder(getActivity(), inflater.inflate(R.layout.item_quote_row, parent, false));
            }
            return new TagHolder(inflater.inflate(R.layout.item_quote_tag, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (holder instanceof QuoteItemHolder) {
                ((QuoteItemHolder) holder).updateData((QuoteItem) row);
            } else {
                ((TagHolder) holder).bind((ProductCategory.Tags) row);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    private class TagHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvMore;

        TagHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_tag_title);
            tvMore = itemView.findViewById(R.id.tv_tag_more);
        }

        void bind(final ProductCategory.Tags tags) {
            tvTitle.setText(tags.getTitle());
            // The tag's known symbols are counted again here with the same filter initRows used,
            // so the link appears exactly when rows were cut.
            final ArrayList<QuoteItem> items = toQuoteItems(tags.getCode_ids());
            if (items.size() > TAG_ROWS) {
                tvMore.setVisibility(View.VISIBLE);
                tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more screen gets every known symbol of the tag, not only the first
                        // five.
                        LinkUtils.linkToQuoteMoreActivity(getActivity(), tags.getTitle(), items);
                    }
                });
            } else {
                tvMore.setVisibility(View.GONE);
                // The listener is cleared so a recycled holder does not keep the previous tag's
                // link.
                tvMore.setOnClickListener(null);
            }
        }
    }
}
