/*
 * Shows a read-only table of one symbol's trading settings. initData looks up the GroupSymbol for
 * the symbolId extra and, if one is cached, inflates one name/value row per property into the list
 * layout in a fixed order. When no symbol is found, the list stays empty under the title.
 */
package com.fentaza.dmdemo.ui.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;

/**
 * 品种属性: the trading properties of the symbol of extra "symbolId", read from its GroupSymbol.
 * Volumes are in contract units on the symbol and shown in lots (units / contract size).
 */
public class DMSymbolPropertyActivity extends DMBaseActivity {

    @Override
    public int getResourceID() {
        return R.layout.activity_symbol_property;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(getString(R.string.home_symbol_property));
    }

    @Override
    public void initData() {
        super.initData();
        // A missing extra defaults to 0 and goes through the same lookup.
        long symbolId = getIntent().getLongExtra("symbolId", 0);
        GroupSymbol symbol = DMManager.getInstance().getGroupSymbolBySymbolId(symbolId);
        if (symbol == null) {
            return;
        }
        LinearLayout llList = findViewById(R.id.ll_property_list);
        double contractSize = symbol.getContract_size();
        addRow(llList, "品种名称", symbol.getSimplified());
        addRow(llList, "品种代码", TextUtils.isEmpty(symbol.getCode()) ? symbol.getShort_name() : symbol.getCode());
        // Digits is shown with 0 decimals, as a whole count.
        addRow(llList, "小数位数", NumbUtils.displayDouble(symbol.getDigits(), 0));
        addRow(llList, "合约大小", NumbUtils.displayDouble(contractSize));
        addRow(llList, "基础货币", symbol.getBase_currency());
        addRow(llList, "盈利货币", symbol.getProfit_currency());
        addRow(llList, "保证金货币", symbol.getMargin_currency());
        // Lot values divide by contract size. For example, volumes_min 1000 with contract size
        // 100000 shows 0.01. A contract size of 0 or less shows "--" instead of dividing.
        addRow(llList, "最小手数", contractSize > 0 ? NumbUtils.displayDouble(symbol.getVolumes_min() / contractSize) : "--");
        addRow(llList, "最大手数", contractSize > 0 ? NumbUtils.displayDouble(symbol.getVolumes_max() / contractSize) : "--");
        addRow(llList, "手数步长", contractSize > 0 ? NumbUtils.displayDouble(symbol.getVolumes_step() / contractSize) : "--");
        addRow(llList, "点差", String.valueOf(symbol.getSpread()));
        addRow(llList, "止损止盈距离", NumbUtils.displayDouble(symbol.getStop_level()));
        // Margin ratios are stored as fractions. For example, 0.05 times 100 shows as 5.00%.
        addRow(llList, "初始保证金比例", NumbUtils.displayDouble(symbol.getMargin_initial() * 100, 2) + "%");
        addRow(llList, "锁仓保证金比例", NumbUtils.displayDouble(symbol.getMargin_hedged() * 100, 2) + "%");
        addRow(llList, "手续费", NumbUtils.displayDouble(symbol.getCommission()));
        addRow(llList, "买入隔夜利息", NumbUtils.displayDouble(symbol.getLong_swap()));
        addRow(llList, "卖出隔夜利息", NumbUtils.displayDouble(symbol.getShort_swap()));
        addRow(llList, "三日利息", NumbUtils.displayDouble(symbol.getThree_days_swap()));
    }

    private void addRow(LinearLayout llList, String name, String value) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_symbol_property, llList, false);
        ((TextView) row.findViewById(R.id.tv_property_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_property_value)).setText(TextUtils.isEmpty(value) ? "--" : value);
        llList.addView(row);
    }
}
