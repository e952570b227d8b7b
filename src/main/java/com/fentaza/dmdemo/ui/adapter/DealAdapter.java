/*
 * Shows a list of trade deals, where each SymbolDeal pairs symbol information with the deal
 * record. updateDeals replaces the whole list and redraws. Binding works out the net result as
 * profit plus commission plus swap and colours it by sign. It formats the open and close prices to
 * the symbol's digit count and the fees to two places with the account currency, and a tap opens
 * the deal's detail screen by deal id.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.TimeUtils;
import com.fentaza.dm.websocket.bean.SymbolDeal;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.common.AppColor;
import com.fentaza.dmdemo.utils.LinkUtils;

import java.util.ArrayList;

public class DealAdapter extends RecyclerView.Adapter<DealAdapter.DealHolder> {
    private Activity mActivity;
    private ArrayList<SymbolDeal> symbolDealsList = new ArrayList<>();


    public DealAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The caller's list is held directly; null is allowed and counts as empty.
     */
    public void updateDeals(ArrayList<SymbolDeal> symbolDeals) {
        this.symbolDealsList = symbolDeals;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DealHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new DealHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_deal, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DealHolder dealHolder, int i) {
        SymbolDeal item = symbolDealsList.get(i);
        dealHolder.tvName.setText(item.getSymbolItem().getSimplified());
        // TextUtils.isEmpty covers both null and "", and in either case the short name is shown
        // instead of the code.
        if (!TextUtils.isEmpty(item.getSymbolItem().getCode())) {
            dealHolder.tvNameEn.setText(item.getSymbolItem().getCode());
        } else {
            dealHolder.tvNameEn.setText(item.getSymbolItem().getShort_name());
        }
        // Only "BUY", matched ignoring case, counts as a buy; any other direction is shown as a
        // sell. Buys are red and sells green.
        String dirStr = item.getDeal().getOpenDirection().equalsIgnoreCase("BUY") ? mActivity.getString(R.string.buy) : mActivity.getString(R.string.sell);
        if (item.getDeal().getOpenDirection().equalsIgnoreCase("BUY")) {
            dealHolder.tvAction.setTextColor(AppColor.getRedColor());
        } else {
            dealHolder.tvAction.setTextColor(AppColor.getGreenColor());
        }
        dealHolder.tvAction.setText(dirStr);
        dealHolder.tvVolume.setText(NumbUtils.displayDouble(item.getDeal().getTradeVolume()) + mActivity.getString(R.string.hands));
        // Net result folds in the fees; for example profit 10.5, commission -2 and swap -0.3 give
        // 8.2, shown with a "+" prefix in red.
        double profits = item.getDeal().getProfit() + item.getDeal().getCommission() + item.getDeal().getSwap();
        // A result of exactly zero falls to the else branch, with no sign and in the green colour.
        if (profits > 0.00) {
            dealHolder.tvProfitLoss.setText("+" + NumbUtils.displayDouble(profits, 2));
            dealHolder.tvProfitLoss.setTextColor(AppColor.getRedColor());
        } else {
            dealHolder.tvProfitLoss.setText(NumbUtils.displayDouble(profits, 2));
            dealHolder.tvProfitLoss.setTextColor(AppColor.getGreenColor());
        }
        String timeStr = TimeUtils.getFormatDateTime(item.getDeal().getTradeTime());
        dealHolder.tvDealTime.setText(timeStr);

        dealHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkUtils.linkToDealDetailActivity(mActivity, item.getDeal().getDealId());
            }
        });
        // Prices use the symbol's precision, truncated to int here, while swap and commission
        // always use two decimals.
        int digit = (int) item.getSymbolItem().getDigits();
        dealHolder.tvOpenPrice.setText(NumbUtils.displayDouble(item.getDeal().getOpenPrice(), digit));
        dealHolder.tvClosePrice.setText(NumbUtils.displayDouble(item.getDeal().getTradePrice(), digit));
        String accountCurrency = DMLoginManager.getInstance().getAccountCurrency();
        dealHolder.tvSwap.setText(NumbUtils.displayDouble(item.getDeal().getSwap(), 2) + " " + accountCurrency);
        dealHolder.tvCommission.setText(NumbUtils.displayDouble(item.getDeal().getCommission(), 2) + " " + accountCurrency);
        // Every "$" in the label resource is replaced with the account currency code.
        dealHolder.tvProfitLossTitle.setText(mActivity.getString(R.string.postion_net_profits).replace("$", accountCurrency));
    }

    @Override
    public int getItemCount() {
        return symbolDealsList == null ? 0 : symbolDealsList.size();
    }

    class DealHolder extends RecyclerView.ViewHolder {

        TextView tvName;//名称
        TextView tvNameEn;//名称
        TextView tvAction;//买卖方向
        TextView tvVolume;//手数
        TextView tvProfitLoss;//净利润
        TextView tvDealTime;//交易时间

        TextView tvOpenPrice;//开仓价
        TextView tvClosePrice;//平仓价
        TextView tvSwap;//递延费
        TextView tvCommission;//佣金
        TextView tvProfitLossTitle;//净利润，要加上货币单位

        public DealHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_symbol_name);
            tvNameEn = itemView.findViewById(R.id.tv_short_name);
            tvAction = itemView.findViewById(R.id.tv_action);
            tvVolume = itemView.findViewById(R.id.tv_volume);
            tvProfitLoss = itemView.findViewById(R.id.tv_profit_loss);
            tvDealTime = itemView.findViewById(R.id.tv_deal_time);
            tvSwap = itemView.findViewById(R.id.tv_swap);
            tvCommission = itemView.findViewById(R.id.tv_commission);
            tvOpenPrice = itemView.findViewById(R.id.tv_open_price);
            tvClosePrice = itemView.findViewById(R.id.tv_close_price);
            tvProfitLossTitle = itemView.findViewById(R.id.tv_profit_loss_title);
        }
    }

}
