/*
 * Binds one quote row: the simplified name, a short label and, when the item has a price, the
 * change, the change percent and the buy and sell prices, each coloured red for up and green for
 * down. The short label starts with the code, or the short name when the code is empty, then adds
 * region codes chosen by market id. updateData runs on each bind and replaces the click listener,
 * so the row opens the detail screen of its current symbol.
 */
package com.fentaza.dmdemo.ui.adapter.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.QuoteItem;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.common.AppColor;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.fentaza.dmdemo.utils.OtherUtils;

public class QuoteItemHolder extends RecyclerView.ViewHolder {
    private TextView tvName;
    private TextView tvShortName;
    private TextView tvChangePercent;
    private TextView tvChangeAmount;
    private TextView tvSellPrice;
    private TextView tvBuyPrice;
    /**
     * Used only to start the symbol detail screen when the row is clicked.
     */
    private final Activity mActivity;


    public QuoteItemHolder(Activity ac, @NonNull View itemView) {
        super(itemView);
        mActivity = ac;
        tvName = itemView.findViewById(R.id.tv_quote_name);
        tvShortName = itemView.findViewById(R.id.tv_short_name);
        tvChangePercent = itemView.findViewById(R.id.tv_change_percent);
        tvChangeAmount = itemView.findViewById(R.id.tv_change_amount);
        tvSellPrice = itemView.findViewById(R.id.tv_sell_price);
        tvBuyPrice = itemView.findViewById(R.id.tv_buy_price);
    }

    public void updateData(QuoteItem quoteItem) {
        //设置行情名字
        final GroupSymbol groupSymbol = quoteItem.getGroupSymbol();

        OtherUtils.setQuoteNameBySize(tvName, groupSymbol.getSimplified());
        //设置行情代码和地区代号
        StringBuilder shortNameBuilder = new StringBuilder();

        // A null or empty code falls back to short_name, since TextUtils.isEmpty treats null as
        // empty.
        if (!TextUtils.isEmpty(groupSymbol.getCode())) {
            shortNameBuilder.append(groupSymbol.getCode());
        } else {
            shortNameBuilder.append(groupSymbol.getShort_name());
        }

        // Markets 0, 1, 2, 9 and 11 add the country code after two spaces, when it is set.
        if (groupSymbol.getMarket_id() == 0 || groupSymbol.getMarket_id() == 1 || groupSymbol.getMarket_id() == 2 || groupSymbol.getMarket_id() == 9 || groupSymbol.getMarket_id() == 11) {
            if (!TextUtils.isEmpty(groupSymbol.getCountry_code())) {
                shortNameBuilder.append("  ").append(groupSymbol.getCountry_code());
            }
        }
        // Markets 8 and 10 to 15 add the market code, and all others add the exchanger code.
        // Market 11 passes both checks, so code "C", country "K" and market code "M" give "C  K
        // M".
        if (groupSymbol.getMarket_id() == 11 || groupSymbol.getMarket_id() == 8 || groupSymbol.getMarket_id() == 10 || groupSymbol.getMarket_id() == 12 || groupSymbol.getMarket_id() == 13 || groupSymbol.getMarket_id() == 14 || groupSymbol.getMarket_id() == 15) {
            if (!TextUtils.isEmpty(groupSymbol.getMarket_code())) {
                shortNameBuilder.append("  ").append(groupSymbol.getMarket_code());
            }
        } else {
            if (!TextUtils.isEmpty(groupSymbol.getExchanger_code())) {
                shortNameBuilder.append("  ").append(groupSymbol.getExchanger_code());
            }
        }

        tvShortName.setText(shortNameBuilder);
        if (quoteItem.isHasPrice()) {

            // Only a strictly positive change gets a plus sign and red; zero and falls are green
            // with no added sign. The percent is a fraction scaled by 100, so 0.0123 shows as
            // "+1.23%".
            if (quoteItem.getChangeAmount() > 0D) {
                tvChangeAmount.setTextColor(AppColor.getRedColor());
                tvChangePercent.setTextColor(AppColor.getRedColor());
                tvChangeAmount.setText("+" + NumbUtils.displayDouble(quoteItem.getChangeAmount(), groupSymbol.getDigits()));
                tvChangePercent.setText("+" + NumbUtils.displayDouble(quoteItem.getChangePercent() * 100, 2) + "%");
            } else {
                tvChangeAmount.setText(NumbUtils.displayDouble(quoteItem.getChangeAmount(), groupSymbol.getDigits()));
                tvChangePercent.setText(NumbUtils.displayDouble(quoteItem.getChangePercent() * 100, 2) + "%");
                tvChangeAmount.setTextColor(AppColor.getGreenColor());
                tvChangePercent.setTextColor(AppColor.getGreenColor());
            }

            // A rise status of 0 matches neither branch, so the colour left by the previous bind
            // stays.
            if (quoteItem.getBuyRiseStatus() > 0) {
                tvBuyPrice.setTextColor(AppColor.getRedColor());
            } else if (quoteItem.getBuyRiseStatus() < 0) {
                tvBuyPrice.setTextColor(AppColor.getGreenColor());
            }
            if (quoteItem.getSellRiseStatus() > 0) {
                tvSellPrice.setTextColor(AppColor.getRedColor());
            } else if (quoteItem.getSellRiseStatus() < 0) {
                tvSellPrice.setTextColor(AppColor.getGreenColor());
            }
            // Prices use the symbol's digits, as the change amount does.
            tvBuyPrice.setText(NumbUtils.displayDouble(quoteItem.getBuyPrice(), groupSymbol.getDigits()));
            tvSellPrice.setText(NumbUtils.displayDouble(quoteItem.getSellPrice(), groupSymbol.getDigits()));
        }
        //行情点击事件
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LinkUtils.linkToSymbolDetailActivity(mActivity, groupSymbol.getId());

            }
        });
    }
}
