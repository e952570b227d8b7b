/*
 * A Builder collects the range, symbol, position and listener, and show() builds the dialog, fills
 * in the symbol name, direction and range text, and preselects the maximum. The minus and plus
 * buttons move the value by one step using BigDecimal and clamp it to the range. Confirm reads the
 * text again and rejects zero, unparseable or out-of-range values with a toast; otherwise it
 * closes the dialog and passes the lots on. The step is the symbol's volume step divided by its
 * contract size, falling back to the minimum lots and then to 0.01.
 */
package com.fentaza.dmdemo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentaza.dm.utils.NumbUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dmdemo.R;

import java.math.BigDecimal;

/**
 * Partial close of a position: the lots to close, between the range's minimum and maximum (both in
 * lots), start at the maximum and step by the symbol's volume step; confirm gives the lots.
 */
public class CloseDialog extends Dialog {

    public interface OnPositiveListener {
        void onPositive(double volume);
    }

    public CloseDialog(Context context) {
        super(context, R.style.FoundationDialog);
    }

    /**
     * The setters may be called in any order, because all values are read only inside show(); if
     * no range is set, both bounds stay at 0.
     */
    public static class Builder {
        private final Context context;
        private double minLots;
        private double maxLots;
        private GroupSymbol product;
        private Position position;
        private OnPositiveListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRange(double minLots, double maxLots) {
            this.minLots = minLots;
            this.maxLots = maxLots;
            return this;
        }

        public Builder setProduct(GroupSymbol product) {
            this.product = product;
            return this;
        }

        public Builder setPosition(Position position) {
            this.position = position;
            return this;
        }

        public Builder setPositiveButton(OnPositiveListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /**
         * Each call builds and shows a separate dialog from the builder's current values.
         */
        public CloseDialog show() {
            final CloseDialog dialog = new CloseDialog(context);
            dialog.setContentView(R.layout.dialog_close);
            TextView tvSymbol = dialog.findViewById(R.id.tv_close_symbol);
            TextView tvDirection = dialog.findViewById(R.id.tv_close_direction);
            TextView tvRange = dialog.findViewById(R.id.tv_close_range);
            final EditText etVolume = dialog.findViewById(R.id.et_close_volume);
            if (product != null) {
                tvSymbol.setText(product.getSimplified());
            }
            if (position != null) {
                // Direction 1 is shown as buy, and every other value as sell.
                boolean buy = position.getDirection() == 1;
                tvDirection.setText(context.getString(buy ? R.string.buy : R.string.sell));
            }
            tvRange.setText(context.getString(R.string.fd_close_range, format(minLots), format(maxLots)));
            etVolume.setText(format(maxLots));

            // For example, a volume step of 1000 and a contract size of 100000 give 0.01 lots.
            // Without usable symbol data the step is minLots, and if that is not above zero it
            // becomes 0.01 on the next line.
            double step = minLots;
            if (product != null && product.getContract_size() > 0 && product.getVolumes_step() > 0) {
                step = product.getVolumes_step() / product.getContract_size();
            }
            // BigDecimal.valueOf goes through the double's shortest decimal string, so 0.01 stays
            // exactly 0.01 and repeated steps do not drift.
            final BigDecimal stepLots = BigDecimal.valueOf(step > 0 ? step : 0.01);
            dialog.findViewById(R.id.tv_close_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, 0.05 minus a step of 0.01 gives 0.04. With a minimum of 0.01,
                    // the value 0.00 is clamped back up to 0.01. Unparseable text counts as 0, so
                    // minus then yields minLots.
                    BigDecimal value = read(etVolume).subtract(stepLots);
                    etVolume.setText(format(Math.max(minLots, value.doubleValue())));
                }
            });
            dialog.findViewById(R.id.tv_close_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, with a maximum of 1.00, text 0.995 plus a step of 0.01 gives
                    // 1.005, which is clamped to 1.00.
                    BigDecimal value = read(etVolume).add(stepLots);
                    etVolume.setText(format(Math.min(maxLots, value.doubleValue())));
                }
            });
            dialog.findViewById(R.id.tv_dialog_negative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.tv_dialog_positive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double lots = read(etVolume).doubleValue();
                    // The 1e-9 margin accepts a value that equals a bound but differs from it in
                    // the last bits of the double; zero, a negative value or empty text always
                    // fail.
                    if (lots <= 0 || lots < minLots - 1e-9 || lots > maxLots + 1e-9) {
                        ToastUtils.showShort(context.getString(R.string.fd_close_volume_error));
                        return;
                    }
                    // The dialog is closed before the callback, so onPositive can show other UI on
                    // a clean screen.
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onPositive(lots);
                    }
                }
            });
            dialog.show();
            return dialog;
        }

        /**
         * The text is trimmed first. Empty or non-numeric text throws NumberFormatException and
         * reads as zero.
         */
        private BigDecimal read(EditText et) {
            try {
                return new BigDecimal(et.getText().toString().trim());
            } catch (NumberFormatException e) {
                return BigDecimal.ZERO;
            }
        }

        /**
         * Every displayed value goes through this method with 2 as the digit count, so the range
         * text and the field share one format.
         */
        private String format(double lots) {
            return NumbUtils.displayDouble(lots, 2);
        }
    }
}
