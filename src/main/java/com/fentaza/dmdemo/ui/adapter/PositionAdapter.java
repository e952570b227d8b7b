/*
 * Binds open positions to list rows and handles their buttons. updatePositions swaps in a whole
 * new list, and updateRealTimePrice redraws only the rows whose symbol matches a tick. Each bind
 * reads DMManager's cached quote to show the closing price. Tapping a row opens the position
 * detail, close hands off to SymbolPositionAdapter.close, and the SL/TP button opens a dialog that
 * sends modifyPosition. While that dialog is open, takeStopDialog and tradeFailDisposable hold it
 * and its failure subscription. Its dismiss listener disposes the subscription and clears both
 * fields.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.QuotePrice;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dm.websocket.bean.SymbolPosition;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.common.AppColor;
import com.fentaza.dmdemo.utils.LinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Rows of the positions page (DMHoldFragment): side, symbol, lots, open and current price, SL/TP
 * and live profit; a row opens the position detail, "close" closes it (partial-lots dialog or at
 * once, as SpUtils.getCloseType says) and "SL/TP" edits stop loss and take profit.
 */
public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.PositionHolder> {

    /**
     * Replaced as a whole by updatePositions. getItemCount treats null as an empty list.
     */
    private ArrayList<SymbolPosition> symbolPositionList = new ArrayList<>();
    private DMBaseActivity mActivity;
    /**
     * The stop-loss/take-profit dialog while it is open; the fragment dismisses it when
     * "PositionUpdateRet" arrives.
     */
    public AlertDialog takeStopDialog;
    private Disposable tradeFailDisposable;

    public PositionAdapter(DMBaseActivity activity) {
        mActivity = activity;
    }

    //重设列表
    public void updatePositions(ArrayList<SymbolPosition> list) {
        // The caller's list is kept by reference, so later changes to it show on the next bind.
        symbolPositionList = list;
        notifyDataSetChanged();
    }

    //行情变化时刷新该品种的持仓行
    public void updateRealTimePrice(RealtimePrice realtimePrice) {
        // Every row is checked, because one symbol can carry several positions. A buy and a sell
        // on the same symbol are both redrawn by one tick.
        for (int i = 0; i < symbolPositionList.size(); i++) {
            if (symbolPositionList.get(i).getGroupSymbol().getId() == realtimePrice.getSym()) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * The total changed: nothing to redraw, since it changes only with a tick (its symbol's rows are
     * redrawn by updateRealTimePrice) or a new list (updatePositions).
     */
    public void updatePl() {
    }

    @NonNull
    @Override
    public PositionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PositionHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_position, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PositionHolder holder, int i) {
        final SymbolPosition symbolPosition = symbolPositionList.get(i);
        final Position position = symbolPosition.getPosition();
        final GroupSymbol groupSymbol = symbolPosition.getGroupSymbol();
        // Used as the decimal count for every price on the row.
        double digits = groupSymbol.getDigits();

        // Direction 1 is a buy with a red background; any other value is a sell with a green one.
        if (position.getDirection() == 1) {
            holder.tvDirection.setText(mActivity.getString(R.string.buy));
            holder.tvDirection.setBackgroundResource(AppColor.getRedQuoteBg());
        } else {
            holder.tvDirection.setText(mActivity.getString(R.string.sell));
            holder.tvDirection.setBackgroundResource(AppColor.getGreenQuoteBg());
        }
        holder.tvSymbolName.setText(groupSymbol.getSimplified());
        if (!TextUtils.isEmpty(groupSymbol.getCode())) {
            holder.tvShortName.setText(groupSymbol.getCode());
        } else {
            holder.tvShortName.setText(groupSymbol.getShort_name());
        }
        // volume is kept in contract units; the row shows lots
        holder.tvVolume.setText(NumbUtils.displayDouble(position.getVolume() / groupSymbol.getContract_size()) + mActivity.getString(R.string.hands));
        holder.tvOpenPrice.setText(mActivity.getString(R.string.trade_open_price) + " " + NumbUtils.displayDouble(position.getOpen_price(), digits));
        // Falls back to "--" when getClosePrice returns 0 because no quote is cached yet.
        double curPrice = getClosePrice(symbolPosition);
        holder.tvCurPrice.setText(mActivity.getString(R.string.trade_cur_price) + " " + (curPrice > 0 ? NumbUtils.displayDouble(curPrice, digits) : "--"));
        // A stop loss or take profit of 0 counts as not set.
        holder.tvStopLoss.setText(mActivity.getString(R.string.trade_stop_loss) + " " + (position.getStop_loss() > 0 ? NumbUtils.displayDouble(position.getStop_loss(), digits) : mActivity.getString(R.string.not_set)));
        holder.tvTakeProfit.setText(mActivity.getString(R.string.trade_take_profit) + " " + (position.getTake_profit() > 0 ? NumbUtils.displayDouble(position.getTake_profit(), digits) : mActivity.getString(R.string.not_set)));

        double profitLoss = position.getProfit();
        // Only a positive profit gets a "+" and red. Zero and losses are green; for example, 0
        // shows as 0.00 in green.
        if (profitLoss > 0.0D) {
            holder.tvProfitLoss.setText("+" + NumbUtils.displayDouble(profitLoss, 2));
            holder.tvProfitLoss.setTextColor(AppColor.getRedColor());
        } else {
            holder.tvProfitLoss.setText(NumbUtils.displayDouble(profitLoss, 2));
            holder.tvProfitLoss.setTextColor(AppColor.getGreenColor());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position id is passed on.
                LinkUtils.linkToPositionDetailActivity(mActivity, position.getId());
            }
        });

        holder.tvSetStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTakeStopDialog(symbolPosition);
            }
        });

        holder.tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is handed to SymbolPositionAdapter with the whole SymbolPosition, so
                // both adapters close positions the same way.
                SymbolPositionAdapter.close(mActivity, symbolPosition);
            }
        });
    }

    /**
     * The price a position closes at: the sell price for a buy, the buy price for a sell; 0 when
     * no quote is cached yet.
     */
    private double getClosePrice(SymbolPosition symbolPosition) {
        QuotePrice quotePrice = DMManager.getInstance().quotePriceList.get(symbolPosition.getGroupSymbol().getId());
        if (quotePrice == null) {
            return 0D;
        }
        // For example, a buy closes at the sell price and a sell at the buy price, matching the
        // side that would take the position out.
        return symbolPosition.getPosition().getDirection() == 1 ? quotePrice.getSell_price() : quotePrice.getBuy_price();
    }

    private void showTakeStopDialog(final SymbolPosition symbolPosition) {
        final Position position = symbolPosition.getPosition();
        final double digits = symbolPosition.getGroupSymbol().getDigits();
        // Inflated with no parent because it becomes the dialog's content view.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_take_stop, null);
        final EditText etStopLoss = view.findViewById(R.id.et_stop_loss);
        final EditText etTakeProfit = view.findViewById(R.id.et_take_profit);
        TextView tvCurPrice = view.findViewById(R.id.tv_cur_price);
        double curPrice = getClosePrice(symbolPosition);
        tvCurPrice.setText(mActivity.getString(R.string.trade_cur_price) + " " + (curPrice > 0 ? NumbUtils.displayDouble(curPrice, digits) : "--"));
        if (position.getStop_loss() > 0) {
            etStopLoss.setText(NumbUtils.displayDouble(position.getStop_loss(), digits));
        }
        if (position.getTake_profit() > 0) {
            etTakeProfit.setText(NumbUtils.displayDouble(position.getTake_profit(), digits));
        }

        // The positive button is created with a null listener here and given its real handler
        // after show().
        takeStopDialog = new AlertDialog.Builder(mActivity)
                .setTitle(symbolPosition.getGroupSymbol().getSimplified() + " " + mActivity.getString(R.string.trade_set_stop))
                .setView(view)
                .setPositiveButton(mActivity.getString(R.string.confirm), null)
                .setNegativeButton(mActivity.getString(R.string.cancel), null)
                .create();
        takeStopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (tradeFailDisposable != null) {
                    tradeFailDisposable.dispose();
                    tradeFailDisposable = null;
                }
                takeStopDialog = null;
            }
        });
        takeStopDialog.show();
        // the dialog stays open until "PositionUpdateRet" (the fragment dismisses it) or "TradeFail"
        Button btnConfirm = takeStopDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Setting the listener directly on the button replaces the default handler that would
        // dismiss the dialog. getButton returns the button only after show(), which is why this
        // comes after it.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double stopLoss;
                double takeProfit;
                try {
                    // A malformed value keeps the dialog open with a toast, and nothing is sent.
                    stopLoss = NumbUtils.parseOptional(etStopLoss.getText().toString());
                    takeProfit = NumbUtils.parseOptional(etTakeProfit.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.showShort(mActivity.getString(R.string.trade_price_error));
                    return;
                }
                // The loading dialog is cleared by the TradeFail handler below, or by whoever
                // handles the success event.
                mActivity.showLoadingDialog();
                DMManager.getInstance().modifyPosition(position.getId(), stopLoss, takeProfit);
            }
        });
        // One subscription per open dialog, disposed in the dismiss listener, so a TradeFail
        // arriving after the dialog closes no longer reaches this handler. A failure leaves the
        // dialog open so the values can be corrected.
        tradeFailDisposable = RxBus.getInstance().register("TradeFail", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String msg) throws Exception {
                        mActivity.dismissLoadingDialog();
                        ToastUtils.showShort(TextUtils.isEmpty(msg) ? mActivity.getString(R.string.trade_fail) : msg);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return symbolPositionList == null ? 0 : symbolPositionList.size();
    }

    /**
     * Looks up all row views once when the holder is created, so binds reuse the references.
     */
    class PositionHolder extends RecyclerView.ViewHolder {
        TextView tvDirection;
        TextView tvSymbolName;
        TextView tvShortName;
        TextView tvProfitLoss;
        TextView tvVolume;
        TextView tvOpenPrice;
        TextView tvCurPrice;
        TextView tvStopLoss;
        TextView tvTakeProfit;
        TextView tvSetStop;
        TextView tvClose;

        public PositionHolder(@NonNull View itemView) {
            super(itemView);
            tvDirection = itemView.findViewById(R.id.tv_direction);
            tvSymbolName = itemView.findViewById(R.id.tv_symbol_name);
            tvShortName = itemView.findViewById(R.id.tv_short_name);
            tvProfitLoss = itemView.findViewById(R.id.tv_profit_loss);
            tvVolume = itemView.findViewById(R.id.tv_volume);
            tvOpenPrice = itemView.findViewById(R.id.tv_open_price);
            tvCurPrice = itemView.findViewById(R.id.tv_cur_price);
            tvStopLoss = itemView.findViewById(R.id.tv_stop_loss);
            tvTakeProfit = itemView.findViewById(R.id.tv_take_profit);
            tvSetStop = itemView.findViewById(R.id.tv_set_stop);
            tvClose = itemView.findViewById(R.id.tv_close);
        }
    }
}
