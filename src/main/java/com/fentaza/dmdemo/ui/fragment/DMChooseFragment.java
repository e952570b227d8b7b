/*
 * Shows one list of symbols in a RecyclerView and keeps its prices live. For the self-symbol title
 * with an empty list, a placeholder replaces the list. initViews reads the list and title from the
 * arguments, builds ChooseAdapter and passes the list through updateSymbols; later self-symbol
 * changes arrive as an RxBus event and reuse updateSymbols. initPrice subscribes last prices for
 * every symbol and realtime prices only for rows around the visible window, and it runs again when
 * the fragment is shown and whenever scrolling stops. RxBus price events update the adapter on the
 * main thread, while the sort and rise/fall header controls change adapter fields and then refresh
 * it.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentaza.dm.common.Logger;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.ChooseAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;
import com.fentaza.dmdemo.ui.view.AdView;
import com.fentaza.dmdemo.ui.view.RiseFallDisplayPopupWindow;
import com.fentaza.dmdemo.utils.LinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class DMChooseFragment extends DMBaseFragment {

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.ad_view)
    AdView adView;
    @BindView(R.id.ll_no_selfsymbol)
    LinearLayout llNoSelfSymbol;
    @BindView(R.id.tv_sort)
    TextView tvSort;
    @BindView(R.id.tv_rise_fall_info)
    TextView tvRiseFallInfo;

    /**
     * initPrice maps visible row positions to ids by their index in this list, so its order has to
     * match the adapter's rows.
     */
    ArrayList<GroupSymbol> mGroupSymbols;
    ChooseAdapter mChooseAdapter;
    String title;
    private boolean hasLastPrice = false;

    @Override
    public int getResourceID() {
        return R.layout.fragment_self_symbol;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        Bundle bundle = getArguments();
        // Expects arguments holding a serializable 'product_list' and a non-null 'title', which
        // the placeholder check below dereferences.
        mGroupSymbols = (ArrayList<GroupSymbol>) bundle.getSerializable("product_list");
        title = bundle.getString("title");

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mChooseAdapter = new ChooseAdapter(getActivity(), mGroupSymbols);
        recyclerView.setAdapter(mChooseAdapter);
        // With no item animator, notify calls on rows redraw them without change animations.
        recyclerView.setItemAnimator(null);
        // Only the self-symbol tab shows the placeholder; any other title shows the list even when
        // it is empty.
        if (title.equalsIgnoreCase(getString(R.string.self_symbol)) && (mGroupSymbols == null || mGroupSymbols.size() == 0)) {
            recyclerView.setVisibility(View.GONE);
            llNoSelfSymbol.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            llNoSelfSymbol.setVisibility(View.GONE);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:    //停止滚动后按可见区域重新订阅价格
                        initPrice();
                        break;

                }
            }
        });
        // Runs the same visibility choice again and, when the list is shown, pushes mGroupSymbols
        // into the adapter.
        updateSymbols(mGroupSymbols, true);
        adView.addAds("SelfSymbolIndex", "top");
    }

    /**
     * Returns early while title is null. When the title is the self-symbol string and symbolList
     * is null or empty, only the placeholder is shown, and mGroupSymbols and the adapter keep
     * their previous rows. Otherwise the new list becomes mGroupSymbols and is sent to
     * ChooseAdapter.
     */
    public void updateSymbols(ArrayList<GroupSymbol> symbolList, boolean subPrice) {
        if (title == null) {
            return;
        }
        if (title.equalsIgnoreCase(getStringSafe(R.string.self_symbol)) && (symbolList == null || symbolList.size() == 0)) {
            recyclerView.setVisibility(View.GONE);
            llNoSelfSymbol.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            llNoSelfSymbol.setVisibility(View.GONE);
            mGroupSymbols = symbolList;
            mChooseAdapter.updateSymbols(mGroupSymbols);
        }
    }

    @OnClick(R.id.ll_no_selfsymbol)
    void addSelfSymbol(View view) {
        if (DMLoginManager.getInstance().hasGuest()) {
            LinkUtils.linkToLoginActivity(activity);
        } else {
            LinkUtils.linkToSearchActivity(activity);
        }
    }

    @OnClick(R.id.iv_search)
    void goSearch(View view) {
        LinkUtils.linkToSearchActivity(activity);
    }

    @OnClick(R.id.tv_sort)
    void onSortChange(View v) {
        Drawable drawable;
        // Sort cycles SORT_BY_DEFAULT -> SORT_BY_RISE (rise percent) -> SORT_BY_FALL (fall percent)
        // -> SORT_BY_DEFAULT. Any other value resets to SORT_BY_DEFAULT.
        if (mChooseAdapter.sortType == ChooseAdapter.SORT_BY_DEFAULT) {
            mChooseAdapter.sortType = ChooseAdapter.SORT_BY_RISE;
            tvSort.setText(activity.getString(R.string.sort_by_rise_percent));
            tvSort.setTextColor(activity.getResources().getColor(R.color.font_blue));
            drawable = activity.getResources().getDrawable(R.mipmap.ic_sort_up);
        } else if (mChooseAdapter.sortType == ChooseAdapter.SORT_BY_RISE) {
            mChooseAdapter.sortType = ChooseAdapter.SORT_BY_FALL;
            tvSort.setText(activity.getString(R.string.sort_by_fall_percent));
            tvSort.setTextColor(activity.getResources().getColor(R.color.font_blue));
            drawable = activity.getResources().getDrawable(R.mipmap.ic_sort_down);
        } else {
            mChooseAdapter.sortType = ChooseAdapter.SORT_BY_DEFAULT;
            tvSort.setText(activity.getString(R.string.sort_by_default));
            tvSort.setTextColor(activity.getResources().getColor(R.color.font_drak));
            drawable = activity.getResources().getDrawable(R.mipmap.ic_sort_none);
        }
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to its
        // minimum width and height before it is placed right of the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvSort.setCompoundDrawables(null, null, drawable, null);
        // sortType is assigned before updateSort so the adapter reorders using the newly chosen
        // mode.
        mChooseAdapter.updateSort();
    }

    @OnClick(R.id.tv_rise_fall_info)
    void onRiseFallShowChange(View v) {
        // Opens a popup anchored to tvRiseFallInfo and seeded with the adapter's current
        // rfShowType; the chosen mode comes back through onSelect.
        new RiseFallDisplayPopupWindow(activity,
                tvRiseFallInfo, mChooseAdapter.rfShowType, new RiseFallDisplayPopupWindow
                .OnSelectListener() {
            @Override
            public void onSelect(int rfShowType) {
                // Reselecting the current mode skips the full rebind. SHOW_POINT shows point change and
                // every other value shows price change.
                if (mChooseAdapter.rfShowType != rfShowType) {
                    mChooseAdapter.rfShowType = rfShowType;
                    if (rfShowType == ChooseAdapter.SHOW_POINT) {
                        tvRiseFallInfo.setText(activity.getString(R.string.show_rise_fall_point));
                    } else {
                        tvRiseFallInfo.setText(activity.getString(R.string.show_rise_fall_price));
                    }
                    // Refreshes every row so each redraws with the new rfShowType.
                    mChooseAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        // Resubscribes prices each time the fragment becomes visible, after the base class
        // handling.
        initPrice();
    }

    /**
     * Builds ids in list order, subscribes last prices for all of them, then subscribes realtime
     * prices for a window from two rows above the first visible row to one row below the last
     * visible row, since end is exclusive. Example: first visible 3 and last visible 8 give start
     * 1 and end 10, so ids at indexes 1 to 9 get realtime prices. With only 8 symbols and last
     * visible 7, end 9 is cut to 8, giving indexes 1 to 7.
     */
    public void initPrice() {

        ArrayList<Long> ids = new ArrayList<>();
        if (mGroupSymbols != null) {
            for (GroupSymbol prd : mGroupSymbols) {
                ids.add(prd.getId());
            }
        }

        // subscribeLastPrice always gets the full id list, even an empty one; the window logic
        // below narrows only the realtime subscription.
        DMManager.getInstance().subscribeLastPrice(ids);

        //按照可见区域来处理订阅问题
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            int start = linearManager.findFirstVisibleItemPosition() - 2;
            int end = linearManager.findLastVisibleItemPosition() + 2;
            Logger.d("ids 的长度为" + ids.size());
            if (ids.size() > 0) {
                // Both find calls return -1 (RecyclerView.NO_POSITION) when no row is laid out
                // yet, which gives -1-2 and -1+2; that case takes the first ten symbols, or fewer
                // if the list is shorter.
                if (start == -3 && end == 1) {//初始状态下就取前十个
                    start = 0;
                    end = Math.min(10, ids.size());
                } else {
                    Logger.d("可见区域index范围" + start + "-" + end);
                    // Clamping start to 0 and capping end at ids.size() keeps the loop inside ids.
                    if (start < 0) {
                        start = 0;
                    }
                    if (end < 0) {
                        end = 0;
                    }
                    end = Math.min(end, ids.size());
                }
                ArrayList<Long> visibleIds = new ArrayList<>();
                for (int i = start; i < end; i++) {
                    visibleIds.add(ids.get(i));
                }
                Logger.d("subscribeRealtimePrice----end-------");
                // No realtime subscription is sent when the window is empty, for example when
                // start is at or past end.
                if (visibleIds.size() > 0) {
                    DMManager.getInstance().subscribeRealtimePrice(visibleIds);
                }
            }
        }
    }

    /**
     * Registers four RxBus listeners. Each is observed on the main thread before it touches the
     * adapter or views, and each Disposable is handed to bindSubscription.
     */
    @Override
    public void registerRxBus() {


        //产品的上一个价格
        Disposable mLastPriceRxBus =
                RxBus.getInstance().register("LastPrice", ArrayList.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ArrayList>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull ArrayList data)
                                    throws Exception {
                                // Events that arrive before initViews has built the adapter are
                                // ignored.
                                if (data != null && mChooseAdapter != null) {
                                    hasLastPrice = true;
                                    mChooseAdapter.updateQuotePrice(data);
                                }
                            }
                        });
        bindSubscription(mLastPriceRxBus);

        //产品实时报价
        Disposable mRealtimePriceRxBus = RxBus.getInstance()
                .register("ProductRealTimePrice", RealtimePrice.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RealtimePrice>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull RealtimePrice data)
                            throws Exception {
                        if (data != null && mChooseAdapter != null) {
                            mChooseAdapter.updateRealtimePrice(data);
                        }
                    }
                });
        bindSubscription(mRealtimePriceRxBus);

        Disposable mSelfSymbolRxBus =
                RxBus.getInstance().register("slef_symbol_changed", String.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                                // The String payload is ignored; the list is reloaded from
                                // DMManager's selfSymbols.
                                updateSymbols(DMManager.getInstance().selfSymbols, true);
                            }
                        });
        bindSubscription(mSelfSymbolRxBus);

        Disposable positionList =
                RxBus.getInstance().register("PositionListRet", String.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                                // A position list result only redraws rows; the symbol list stays
                                // the same.
                                mChooseAdapter.notifyDataSetChanged();
                            }
                        });
        bindSubscription(positionList);

    }

    /**
     * Redraws every row, and does nothing before the adapter exists.
     */
    public void updateColors() {
        if (mChooseAdapter != null) {
            mChooseAdapter.notifyDataSetChanged();
        }
    }
}
