/*
 * Builds one row per item in code and marks the row whose text equals selectedItem with a check
 * mark, selected state and the accent colour. The constructor shows the sheet at the bottom of the
 * screen itself. A row tap reports that row's index. Both the cancel row and a system cancel
 * report onCancel, and the cancel row uses dismiss so the same cancel is not reported twice.
 */
package com.fentaza.dmdemo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaza.dmdemo.R;

import java.util.ArrayList;

/**
 * Bottom list of choices with the current one marked; a row gives onSelect(index), the cancel
 * row or back gives onCancel(). It shows itself when created.
 */
public class ListDialog extends Dialog {

    public interface OnListSelectListener {
        void onSelect(int index);

        void onCancel();
    }

    public ListDialog(Context context, ArrayList<String> items, String selectedItem, final OnListSelectListener listener) {
        super(context, R.style.FoundationDialog);
        setContentView(R.layout.dialog_list);
        LinearLayout llItems = findViewById(R.id.ll_list_items);
        // Converts 50 dp to pixels, for example 150 px at density 3.0, and truncates the result.
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            // Every item equal to selectedItem is marked, so duplicates are all marked; a null
            // selectedItem marks only null items.
            boolean selected = TextUtils.equals(item, selectedItem);
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(16);
            // Two spaces and a check mark are appended to the displayed text only; the item string
            // and the index that is reported stay the same.
            row.setText(selected ? item + "  \u2713" : item);
            row.setSelected(selected);
            row.setTextColor(context.getResources().getColor(selected ? R.color.fd_accent : R.color.fd_text_main));
            // The loop index is copied into a final local so each anonymous listener reports its
            // own row's position.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() does not fire the cancel listener registered below, so a row tap
                    // reports only onSelect.
                    dismiss();
                    if (listener != null) {
                        listener.onSelect(index);
                    }
                }
            });
            llItems.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        findViewById(R.id.tv_list_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row uses dismiss, not cancel, and calls onCancel itself, so the listener
                // hears about it exactly once.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // This covers back presses and other cancels that go through cancel(), which would
        // otherwise close the sheet without the listener knowing.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The sheet is already showing when the constructor returns; callers must not call show()
        // again.
        show();
    }
}
