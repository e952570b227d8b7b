/*
 * Lists the account's closed deals since a chosen start time, with a no-records label when none
 * match a known symbol. initViews sets up the DealAdapter, initData selects Today and fetches, and
 * each date label resets startTime and fetches again. Each fetch stores its results in
 * DMDealManager, and initListView rebuilds the rows from there by pairing each deal with its
 * GroupSymbol from DMManager.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.Deal;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMDealManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.SymbolDeal;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.DealAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;

import java.util.ArrayList;

public class DMClosedFragment extends DMBaseFragment {

    @BindView(R.id.recycler_deal)
    RecyclerView recyclerView;
    @BindView(R.id.tv_no_records)
    TextView tvNoRecords;
    @BindView(R.id.tv_today)
    TextView tvToday;
    @BindView(R.id.tv_recent_week)
    TextView tvRecentWeek;
    @BindView(R.id.tv_recent_month)
    TextView tvRecentMonth;

    DealAdapter adapter;
    ArrayList<SymbolDeal> symbolDeals = new ArrayList<>();
    /**
     * Start of the requested range in epoch milliseconds. It begins as the fragment's creation
     * time and is replaced by each date choice.
     */
    long startTime = System.currentTimeMillis();

    @Override
    public int getResourceID() {
        return R.layout.fragment_closed;
    }

    @Override
    public void initData() {
        tvToday.setSelected(true);
        updateDeals();
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DealAdapter(activity);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
    }

    @OnClick({R.id.tv_today, R.id.tv_recent_week, R.id.tv_recent_month})
    void onDateChoice(View v) {
        // All three selections are cleared first so exactly one label ends up selected; an
        // unlisted id leaves none selected and keeps startTime unchanged.
        tvToday.setSelected(false);
        tvRecentWeek.setSelected(false);
        tvRecentMonth.setSelected(false);
        switch (v.getId()) {
            case R.id.tv_today:
                startTime = System.currentTimeMillis();
                tvToday.setSelected(true);
                break;
            case R.id.tv_recent_week:
                tvRecentWeek.setSelected(true);
                startTime = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
                break;
            case R.id.tv_recent_month:
                tvRecentMonth.setSelected(true);
                // The L suffix keeps the math in long: 30 days is 2,592,000,000 ms, above int's
                // 2,147,483,647 limit.
                startTime = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
                break;
        }
        if (activity != null) {
            activity.showLoadingDialog();
        }
        updateDeals();
    }

    /**
     * Skips the request when the fragment has no activity. Success stores the deals and rebuilds
     * the list. Both outcomes dismiss the loading dialog, and any failure with an error code other
     * than 401 shows errorMsg as a toast.
     */
    public void updateDeals() {
        if (activity != null) {
            DMHttpService.getAccountDeals(startTime, new HttpCallBack<ArrayList<Deal>>() {
                @Override
                public void onSuccess(ArrayList<Deal> deals) {
                    DMDealManager.getInstance().setDeals(deals);
                    initListView();
                    activity.dismissLoadingDialog();
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    if (!"401".equalsIgnoreCase(errorCode)) {
                        ToastUtils.showShort(errorMsg);
                    }
                    activity.dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    public void onShow() {
        // Fetches again on every show using the current startTime, before the base class handling.
        updateDeals();
        super.onShow();
    }

    /**
     * Rebuilds symbolDeals from DMDealManager's stored deals, looking up each GroupSymbol by the
     * deal's symbol name. A deal with no match is dropped, so the visibility check counts only
     * matched deals: 5 deals with 2 unmatched show 3 rows. When the stored list is null, the
     * adapter keeps its old rows but the no-records label is shown.
     */
    private void initListView() {

        symbolDeals.clear();
        ArrayList<Deal> deals = DMDealManager.getInstance().getDeals();
        if (deals != null) {
            for (Deal deal : deals) {
                SymbolDeal symbolDeal = new SymbolDeal();
                symbolDeal.setDeal(deal);
                GroupSymbol groupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(deal.getSymbolName());
                if (groupSymbol != null) {
                    symbolDeal.setSymbolItem(groupSymbol);
                    symbolDeals.add(symbolDeal);
                }
            }
            adapter.updateDeals(symbolDeals);
        }
        if (symbolDeals.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
    }

}
