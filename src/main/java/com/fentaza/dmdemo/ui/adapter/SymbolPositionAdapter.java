/*
 * Shows at most three positions of one symbol. Each row gives the direction, the volume in hands
 * and the floating profit; tapping the row opens position detail and the close button calls close.
 * The static close reads the stored close type: type 0 opens CloseDialog so the user can pick an
 * amount in hands, and any other type closes the full volume. Both paths end in closePosition,
 * which sends a close in the opposite direction priced from the cached quote. updateRealTimePrice
 * rebinds the rows whose symbol matches an incoming quote.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.QuotePrice;
import com.fentaza.dm.websocket.bean.SymbolPosition;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMSymbolDetailActivity;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.common.AppColor;
import com.fentaza.dmdemo.ui.view.CloseDialog;
import com.fentaza.dmdemo.utils.LinkUtils;

import java.util.ArrayList;

public class SymbolPositionAdapter extends RecyclerView.Adapter<SymbolPositionAdapter.PositionHolder> {

    /**
     * Replaced whole by updatePositions. It must not be null, since getItemCount and
     * updateRealTimePrice call size on it.
     */
    private ArrayList<SymbolPosition> symbolPositionList = new ArrayList<>();
    private DMSymbolDetailActivity mActivity;

    /**
     * The activity is cast to DMSymbolDetailActivity, so passing any other kind of activity throws
     * a ClassCastException here.
     */
    public SymbolPositionAdapter(Activity activity) {
        mActivity = (DMSymbolDetailActivity) activity;
    }

    //重设列表
    public void updatePositions(ArrayList<SymbolPosition> list) {
        // The caller's list object is kept rather than copied, so later changes to it appear on
        // the next bind; a full refresh is used because rows can be added or removed.
        symbolPositionList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PositionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PositionHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_symbol_position, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PositionHolder positionHolder, int i) {
        SymbolPosition symbolPosition = symbolPositionList.get(i);
        // direction 1 = buy, otherwise sell
        String direction = symbolPosition.getPosition().getDirection() == 1 ? mActivity.getString(R.string.buy) : mActivity.getString(R.string.sell);
        // Volume is held in contract units and shown in hands, so volume 200 with contract_size
        // 100 gives 2, which is then formatted and followed by the hands label.
        String hands = NumbUtils.displayDouble(symbolPosition.getPosition().getVolume() / symbolPosition.getGroupSymbol().getContract_size()) + mActivity.getString(R.string.hands);
        positionHolder.tvDirection.setText(direction);
        positionHolder.tvVolume.setText(hands);
        //显示买卖方向的背景
        if (symbolPosition.getPosition().getDirection() == 1) {
            positionHolder.tvDirection.setBackgroundResource(AppColor.getRedQuoteBg());
        } else {
            positionHolder.tvDirection.setBackgroundResource(AppColor.getGreenQuoteBg());
        }
        //持仓盈亏文字
        double profitLoss = symbolPosition.getPosition().getProfit();
        // Only a strictly positive profit gets a plus sign and red, with 2 decimals. Zero and
        // losses are shown in green with no added sign.
        if (profitLoss > 0.0D) {
            positionHolder.tvProfitLoss.setText("+" + NumbUtils.displayDouble(profitLoss, 2));
            positionHolder.tvProfitLoss.setTextColor(AppColor.getRedColor());
        } else {
            positionHolder.tvProfitLoss.setText(NumbUtils.displayDouble(profitLoss, 2));
            positionHolder.tvProfitLoss.setTextColor(AppColor.getGreenColor());
        }

        //持仓点击
        positionHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkUtils.linkToPositionDetailActivity(mActivity, symbolPosition.getPosition().getId());
            }
        });

        //平仓点击事件
        positionHolder.tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(mActivity, symbolPosition);
            }
        });
    }

    /** Closes a position as the close setting says; the positions page of the trade tab closes its rows this way too. */
    public static void close(final DMBaseActivity activity, final SymbolPosition symbolPosition) {
        //平仓方式
        int closeType = SpUtils.getInstance().getCloseType();
        // The dialog works in hands. With volumes_min 10, volume 200 and contract_size 100 the
        // range is 0.1 to 2, and choosing 0.5 sends 50 back to closePosition.
        if (closeType == 0) {
            new CloseDialog.Builder(activity)
                    .setRange(symbolPosition.getGroupSymbol().getVolumes_min() / symbolPosition.getGroupSymbol().getContract_size(), symbolPosition.getPosition().getVolume() / symbolPosition.getGroupSymbol().getContract_size())
                    .setProduct(symbolPosition.getGroupSymbol())
                    .setPosition(symbolPosition.getPosition())
                    .setPositiveButton(new CloseDialog.OnPositiveListener() {
                        @Override
                        public void onPositive(double volume) {
                            closePosition(activity, symbolPosition, volume * symbolPosition.getGroupSymbol().getContract_size());
                        }
                    }).show();
        } else {
            // Any non-zero close type skips the dialog and closes the whole position volume.
            closePosition(activity, symbolPosition, symbolPosition.getPosition().getVolume());
        }
    }

    /**
     * When activity is null nothing happens, not even the loading dialog; otherwise the loading
     * dialog is shown before the close request goes out.
     */
    private static void closePosition(DMBaseActivity activity, SymbolPosition symbolPosition, double volume) {
        if (activity != null) {
            activity.showLoadingDialog();

            Position position = symbolPosition.getPosition();
            GroupSymbol symbolItem = symbolPosition.getGroupSymbol();
            // closing goes the opposite way of the position
            int closeDirection = position.getDirection() == 1 ? 2 : 1;
            // The price stays 0 when no quote is cached for the symbol id. A buy (direction 1)
            // closes at the sell price and anything else at the buy price.
            double closePrice = 0D;
            QuotePrice quotePrice = DMManager.getInstance().quotePriceList.get(symbolPosition.getGroupSymbol().getId());
            if (quotePrice != null) {
                closePrice = position.getDirection() == 1 ? quotePrice.getSell_price() : quotePrice.getBuy_price();
            }
            // Volume here is in contract units, as close passes it; contract_size and
            // range_initial come from the symbol.
            DMManager.getInstance().close(closeDirection, position.getId(), position.getSymbol(), symbolItem.getContract_size(), closePrice, volume, symbolItem.getRange_initial(), 1);
        }
    }

    //更新持仓即时盈亏显示
    public void updateRealTimePrice(QuotePrice quotePrice) {
        // Every row whose symbol id equals the quote's code id is rebound, so its profit text and
        // colour are redrawn from the position in the list. A quote for another symbol changes
        // nothing.
        for (int i = 0; i < symbolPositionList.size(); i++) {
            if (symbolPositionList.get(i).getGroupSymbol().getId() == quotePrice.getCodeId()) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Caps the display at three rows, so a list of five shows only its first three entries.
        return symbolPositionList.size() <= 3 ? symbolPositionList.size() : 3;
    }

    /**
     * Holds the direction, volume, profit and close views of item_symbol_position, found once when
     * the row is inflated.
     */
    class PositionHolder extends RecyclerView.ViewHolder {


        TextView tvDirection;
        TextView tvVolume;
        TextView tvProfitLoss;
        TextView tvClose;

        public PositionHolder(@NonNull View itemView) {
            super(itemView);
            tvDirection = itemView.findViewById(R.id.tv_direction);
            tvVolume = itemView.findViewById(R.id.tv_volume);
            tvProfitLoss = itemView.findViewById(R.id.tv_profit_loss);
            tvClose = itemView.findViewById(R.id.tv_close);
        }
    }
}
