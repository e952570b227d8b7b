/*
 * Shows the account's open positions in a sortable list. initData requests positions for real or
 * demo accounts, and a 'PositionListRet' bus event calls initListView, which rebuilds
 * symbolPositions from the position manager, sorts it by the current sortType and hands it to the
 * adapter. The two header clicks toggle sortType, restyle both headers and re-sort the same list.
 * Other bus events forward live prices and profit updates to the adapter, confirm position edits
 * and open a close-result screen for deals of type 8, with every handler running on the main
 * thread.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentaza.dm.common.Logger;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.JsonUtils;
import com.fentaza.dm.websocket.bean.DealAdd;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dm.websocket.bean.SymbolPosition;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.PositionAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;
import com.fentaza.dmdemo.ui.view.CustomDialog2;
import com.fentaza.dmdemo.utils.DisplayUtils;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.fentaza.dmdemo.utils.OtherUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 持仓界面
 */
public class DMHoldFragment extends DMBaseFragment {

    /**
     * Filled by the view binder when the view is created and set back to null on unbind.
     */
    @BindView(R.id.recycler_holder)
    RecyclerView recyclerView;
    @BindView(R.id.tv_no_records)
    TextView tvNoRecords;
    @BindView(R.id.tv_sort_time)
    TextView tvSortTime;
    @BindView(R.id.tv_sort_profits)
    TextView tvSortProfits;

    /**
     * Sort codes are used in pairs: 1 and 2 order by open time, 3 and 4 by profit; DOWN puts
     * larger values first.
     */
    private final int SORT_TIME_DOWN = 1;
    private final int SORT_TIME_UP = 2;
    private final int SORT_PROFITS_DOWN = 3;
    private final int SORT_PROFITS_UP = 4;

    /**
     * Starts as newest-first by open time, so the first list shown is ordered that way before any
     * header is clicked.
     */
    public int sortType = SORT_TIME_DOWN;

    /**
     * Owned by this fragment: cleared and refilled in initListView, sorted in place, and the same
     * instance is passed to the adapter each time.
     */
    ArrayList<SymbolPosition> symbolPositions = new ArrayList<>();
    /**
     * Public and read by the position-update handler, which closes its takeStopDialog.
     */
    public PositionAdapter adapter;

    @Override
    public int getResourceID() {
        return R.layout.fragment_hold;
    }

    @Override
    public void initViews() {
        // 初始化持仓列表
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PositionAdapter(activity);
        recyclerView.setAdapter(adapter);
        // With no item animator, adapter updates redraw rows in place without change animations.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void initData() {
        // 请求持仓数据
        if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("real") ||
                DMLoginManager.getInstance().accountType.equalsIgnoreCase("demo")) {
            DMPositionManager.getInstance().getAccountPositions();
        }
    }

    @OnClick(R.id.tv_sort_time)
    void sortTime() {
        // 处理排序方式
        Drawable sortArrow;
        // A click on the time header while sorting by profit falls into the else branch and starts
        // at SORT_TIME_DOWN; repeated clicks then alternate. Example: sortType 3, click gives 1
        // with a down arrow, next click gives 2 with an up arrow.
        if (sortType == SORT_TIME_DOWN) {
            sortType = SORT_TIME_UP;
            sortArrow = getResources().getDrawable(R.mipmap.ic_sort_arrow_up);
        } else {
            sortType = SORT_TIME_DOWN;
            sortArrow = getResources().getDrawable(R.mipmap.ic_sort_arrow_down);
        }
        // setCompoundDrawables uses the drawable's existing bounds, so without setBounds the arrow
        // would draw with zero size.
        sortArrow.setBounds(0, 0, sortArrow.getMinimumWidth(), sortArrow.getMinimumHeight());
        // Only the active header gets the 6dp/12dp padding, the arrow and the blue text; the other
        // header is reset to zero padding, no arrow and the dark color.
        tvSortTime.setPadding(DisplayUtils.dp2px(activity, 6), 0, DisplayUtils.dp2px(activity, 12), 0);
        tvSortTime.setCompoundDrawables(null, null, sortArrow, null);
        tvSortTime.setTextColor(getResources().getColor(R.color.font_blue));

        tvSortProfits.setPadding(0, 0, 0, 0);
        tvSortProfits.setCompoundDrawables(null, null, null, null);
        tvSortProfits.setTextColor(getResources().getColor(R.color.font_drak));

        // Sorting before updatePositions ensures the adapter receives the list already in the new
        // order.
        sortPositions();

        adapter.updatePositions(symbolPositions);
    }

    @OnClick(R.id.tv_sort_profits)
    void sortProfits() {
        Drawable sortArrow;
        // Same toggle for profit: from any time sort a click gives 3 (highest profit first), and a
        // further click gives 4.
        if (sortType == SORT_PROFITS_DOWN) {
            sortType = SORT_PROFITS_UP;
            sortArrow = getResources().getDrawable(R.mipmap.ic_sort_arrow_up);
        } else {
            sortType = SORT_PROFITS_DOWN;
            sortArrow = getResources().getDrawable(R.mipmap.ic_sort_arrow_down);
        }
        sortArrow.setBounds(0, 0, sortArrow.getMinimumWidth(), sortArrow.getMinimumHeight());
        tvSortProfits.setPadding(DisplayUtils.dp2px(activity, 6), 0, DisplayUtils.dp2px(activity, 12), 0);
        tvSortProfits.setCompoundDrawables(null, null, sortArrow, null);
        tvSortProfits.setTextColor(getResources().getColor(R.color.font_blue));

        tvSortTime.setPadding(0, 0, 0, 0);
        tvSortTime.setCompoundDrawables(null, null, null, null);
        tvSortTime.setTextColor(getResources().getColor(R.color.font_drak));

        sortPositions();

        adapter.updatePositions(symbolPositions);
    }

    /**
     * Sorts symbolPositions in place according to sortType and leaves the list as it is for any
     * other value.
     */
    private void sortPositions() {
        if (sortType == SORT_TIME_DOWN || sortType == SORT_TIME_UP) {
            // The comparator reads sortType on each comparison; the value cannot change during the
            // sort because clicks and bus events both run on the main thread.
            Collections.sort(symbolPositions, new Comparator<SymbolPosition>() {
                @Override
                public int compare(SymbolPosition o1, SymbolPosition o2) {
                    if (sortType == SORT_TIME_UP) {
                        // UP lists older positions first. Example: open times 100, 300, 200 give
                        // 100, 200, 300 under UP and 300, 200, 100 under DOWN.
                        return (int) (o1.getPosition().getOpen_time() - o2.getPosition().getOpen_time());
                    } else {
                        return (int) (o2.getPosition().getOpen_time() - o1.getPosition().getOpen_time());
                    }
                }
            });
        } else if (sortType == SORT_PROFITS_DOWN || sortType == SORT_PROFITS_UP) {
            Collections.sort(symbolPositions, new Comparator<SymbolPosition>() {
                @Override
                public int compare(SymbolPosition o1, SymbolPosition o2) {
                    if (sortType == SORT_PROFITS_UP) {
                        // Example: profits 5.0, -2.0, 10.0 give -2.0, 5.0, 10.0 under UP and 10.0,
                        // 5.0, -2.0 under DOWN.
                        return Double.compare(o1.getPosition().getProfit(), o2.getPosition().getProfit());
                    } else {
                        return Double.compare(o2.getPosition().getProfit(), o1.getPosition().getProfit());
                    }
                }
            });
        }
    }

    @Override
    public void registerRxBus() {
        // The event's string payload is not used; initListView reads the positions from
        // DMPositionManager instead.
        Disposable disposable = RxBus.getInstance().register("PositionListRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String posListStr) throws Exception {
                        // 持仓列表推送
                        initListView();
                    }
                });
        bindSubscription(disposable);

        Disposable posDisposable = RxBus.getInstance().register("PositionUpdateRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String positionJson) throws Exception {
                        // 持仓修改推送
                        if (!OtherUtils.isFastClick()){
                            new CustomDialog2.Builder(getActivity())
                                    .setTitles(getString(R.string.tips))
                                    .setContent(getString(R.string.modify_success))
                                    .setPositiveButton(getString(R.string.ok))
                                    .show();
                        }
                        activity.dismissLoadingDialog();

                        // 关闭止损止盈弹窗
                        if (adapter != null && adapter.takeStopDialog != null) {
                            adapter.takeStopDialog.dismiss();
                        }
                    }
                });
        bindSubscription(posDisposable);

        //更新行情数据到持仓界面
        Disposable mRealtimePriceRxBus = RxBus.getInstance().register("ProductRealTimePrice", RealtimePrice.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RealtimePrice>() {
                    @Override
                    public void accept(@NonNull RealtimePrice realtimePrice) throws Exception {
                        if (realtimePrice != null && adapter != null) {
                            // Each price tick is passed straight to the adapter, which updates
                            // rows without re-sorting the list.
                            adapter.updateRealTimePrice(realtimePrice);
                        }
                    }
                });
        bindSubscription(mRealtimePriceRxBus);

        //更新盈亏
        Disposable totalProfit = RxBus.getInstance().register("totalProfitLoss", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String totalProfitLoss) throws Exception {
                        // The payload is ignored; the adapter recomputes profit display from its
                        // own data.
                        adapter.updatePl();
                    }
                });
        bindSubscription(totalProfit);

        Disposable dealAdd = RxBus.getInstance().register("DealAddRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String dealStr) throws Exception {
                        // Dismissed before parsing, so the loading dialog closes for every deal
                        // type, not only the one that navigates.
                        activity.dismissLoadingDialog();

                        DealAdd dealAdd = JsonUtils.fromJson(dealStr, DealAdd.class);

                        // 类型8时跳转平仓结果页
                        if (dealAdd.getType() == 8) {
                            Logger.d("DealAddRet  " + dealStr);
                            LinkUtils.linkToCloseResultActivity(activity, dealAdd);
                        }
                    }
                });
        bindSubscription(dealAdd);
    }

    private void initListView() {
        // 处理持仓数据
        symbolPositions.clear();
        ArrayList<Position> listPositions = DMPositionManager.getInstance().getPositions();
        for (Position position : listPositions) {
            SymbolPosition symbolPosition = new SymbolPosition();
            symbolPosition.setPosition(position);
            GroupSymbol groupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(position.getSymbol());
            // Positions whose symbol has no group symbol are left out of the list and the count.
            // Example: three positions with one unknown symbol show two rows.
            if (groupSymbol != null) {
                symbolPosition.setGroupSymbol(groupSymbol);
                symbolPositions.add(symbolPosition);
            }
        }

        // Re-sorting with the current sortType keeps the order the user chose when fresh data
        // arrives.
        sortPositions();

        adapter.updatePositions(symbolPositions);

        // An empty result hides the list and shows the no-records label instead.
        if (symbolPositions.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
    }
}
