/*
 * Lets the user find a symbol and act on it. An empty search box shows the recent list stored
 * through SpUtils, and every edit sends a server search. Both paths turn their items into Row
 * objects and hand the whole list to SearchAdapter, which binds name, code and an add button whose
 * state comes from isSelfSymbol. Opening a row records it as recent before navigating, and
 * onResume redraws the recent list when the box is empty. Adding to the watch-list records the id
 * locally, redraws every row, then asks DMManager to reload its cached watch-list.
 */
package com.fentaza.dmdemo.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.RecentItem;
import com.fentaza.dm.http.bean.SearchItem;
import com.fentaza.dm.http.bean.SelfSymbol;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.utils.LinkUtils;

import java.util.ArrayList;

/**
 * 搜索品种: with no text it lists the recently viewed symbols; typing searches the server. A row
 * opens the symbol page (and joins the recent list); "+自选" adds the symbol to the watch-list.
 */
public class DMSearchActivity extends DMBaseActivity {

    private EditText etSearch;
    private View llRecentTitle;
    private TextView tvNoResult;
    private SearchAdapter adapter;
    /**
     * Symbols added here, shown as added before the watch-list reload arrives.
     */
    private final ArrayList<Long> addedIds = new ArrayList<>();

    @Override
    public int getResourceID() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        super.initViews();
        etSearch = findViewById(R.id.et_search);
        llRecentTitle = findViewById(R.id.ll_recent_title);
        tvNoResult = findViewById(R.id.tv_search_no_result);
        RecyclerView recyclerView = findViewById(R.id.recycler_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter();
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_recent_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored list is cleared first and then read back, so the title hides once
                // getRecentList returns nothing.
                SpUtils.getInstance().clearRecent();
                showRecent();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a box holding only spaces counts as empty and shows the recent list.
                // The same trim is used in onResume and in the check in onSuccess, so all three
                // compare the same string.
                String text = s.toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showRecent();
                } else {
                    // Each edit sends its own request and nothing is cancelled. Answers are
                    // matched to the current text only when they return.
                    search(text);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The recent list may have grown while a symbol page was open.
        if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
            showRecent();
        }
    }

    /**
     * Rebuilds the rows from the stored recent items in the order getRecentList gives them. The
     * title shows only when there is at least one item. The no-result text is always hidden here,
     * because an empty recent list is not a failed search.
     */
    private void showRecent() {
        ArrayList<Row> rows = new ArrayList<>();
        for (RecentItem item : SpUtils.getInstance().getRecentList()) {
            rows.add(new Row(item.getSymbolId(), item.getName(), item.getCode()));
        }
        llRecentTitle.setVisibility(rows.size() > 0 ? View.VISIBLE : View.GONE);
        tvNoResult.setVisibility(View.GONE);
        adapter.setRows(rows);
    }

    /**
     * A failure only shows a toast, leaving whatever rows are on screen in place.
     */
    private void search(final String text) {
        DMHttpService.search(text, new HttpCallBack<ArrayList<SearchItem>>() {
            @Override
            public void onSuccess(ArrayList<SearchItem> data) {
                // An answer to an older text is dropped.
                if (!text.equals(etSearch.getText().toString().trim())) {
                    return;
                }
                ArrayList<Row> rows = new ArrayList<>();
                // Null data is treated like an empty answer: no rows, and the no-result text is
                // shown.
                if (data != null) {
                    for (SearchItem item : data) {
                        // Falls back to short_name when the item has no code. For example, code ""
                        // with short_name "AB" shows "AB".
                        String code = TextUtils.isEmpty(item.getCode()) ? item.getShort_name() : item.getCode();
                        rows.add(new Row(item.getId(), item.getName(), code));
                    }
                }
                llRecentTitle.setVisibility(View.GONE);
                tvNoResult.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.setRows(rows);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    /**
     * True when the id was added on this screen or appears in DMManager's cached watch-list. A
     * null cache counts as an empty watch-list. It is checked once for each bound row.
     */
    private boolean isSelfSymbol(long symbolId) {
        if (addedIds.contains(symbolId)) {
            return true;
        }
        ArrayList<GroupSymbol> selfSymbols = DMManager.getInstance().selfSymbols;
        if (selfSymbols != null) {
            for (GroupSymbol groupSymbol : selfSymbols) {
                if (groupSymbol.getId() == symbolId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The row is stored as recent before the symbol page opens, so the recent list shown again by
     * onResume already includes it.
     */
    private void openSymbol(Row row) {
        RecentItem recentItem = new RecentItem();
        recentItem.setSymbolId(row.symbolId);
        recentItem.setName(row.name);
        recentItem.setCode(row.code);
        SpUtils.getInstance().addRecent(recentItem);
        LinkUtils.linkToSymbolDetailActivity(this, row.symbolId);
    }

    /**
     * A guest is sent to login and no request is made. On failure nothing is recorded, so the
     * button stays available for another try.
     */
    private void addSelfSymbol(final long symbolId) {
        if (DMLoginManager.getInstance().hasGuest()) {
            LinkUtils.linkToLoginActivity(this);
            return;
        }
        showLoadingDialog();
        DMHttpService.addSelfSymbol(String.valueOf(symbolId), new HttpCallBack<SelfSymbol>() {
            @Override
            public void onSuccess(SelfSymbol data) {
                dismissLoadingDialog();
                ToastUtils.showShort(getString(R.string.self_symbol_add));
                // Recorded here because the reload on the next line is asynchronous. Without it
                // the redraw would still show the add button until DMManager's list refreshes.
                addedIds.add(symbolId);
                adapter.notifyDataSetChanged();
                DMManager.getInstance().getSelfSymbols();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                dismissLoadingDialog();
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    /**
     * One shape shared by recent items and search results, so a single adapter can show either
     * list.
     */
    private static class Row {
        final long symbolId;
        final String name;
        final String code;

        Row(long symbolId, String name, String code) {
            this.symbolId = symbolId;
            this.name = name;
            this.code = code;
        }
    }

    private class SearchAdapter extends RecyclerView.Adapter<SearchHolder> {
        private ArrayList<Row> rows = new ArrayList<>();

        /**
         * Keeps the given list by reference rather than copying it, and redraws every row.
         */
        void setRows(ArrayList<Row> rows) {
            this.rows = rows;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SearchHolder holder, int position) {
            final Row row = rows.get(position);
            holder.tvName.setText(row.name);
            holder.tvCode.setText(row.code);
            // Holders are reused, so both branches set text, enabled state and listener. Otherwise
            // a recycled view could keep the previous row's button. Clearing the listener stops an
            // added symbol being sent twice.
            if (isSelfSymbol(row.symbolId)) {
                holder.tvAdd.setText(R.string.home_search_added);
                holder.tvAdd.setEnabled(false);
                holder.tvAdd.setOnClickListener(null);
            } else {
                holder.tvAdd.setText(R.string.home_search_add);
                holder.tvAdd.setEnabled(true);
                holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addSelfSymbol(row.symbolId);
                    }
                });
            }
            // Set on every bind for the same reason: the holder may have shown a different row
            // before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSymbol(row);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    private static class SearchHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvCode;
        final TextView tvAdd;

        SearchHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_search_name);
            tvCode = itemView.findViewById(R.id.tv_search_code);
            tvAdd = itemView.findViewById(R.id.tv_search_add);
        }
    }
}
