/*
 * Builds a bottom sheet in its constructor: it sets the given text on the action row and pins the
 * window to the bottom of the screen at full width. The caller must still call show(). Tapping the
 * action closes the sheet and then calls onConfirm; cancel only closes it.
 */
package com.fentaza.dmdemo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fentaza.dmdemo.R;

/**
 * Bottom sheet with one action (its text given) and a cancel row; the action gives onConfirm().
 */
public class ActionDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public ActionDialog(Context context, String text, final OnConfirmListener listener) {
        super(context, R.style.FoundationDialog);
        setContentView(R.layout.dialog_action);
        TextView tvAction = findViewById(R.id.tv_action_confirm);
        tvAction.setText(text);
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the callback, so onConfirm can open another dialog
                // or screen without this one staying on top.
                dismiss();
                // With a null listener the action row only closes the sheet.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        findViewById(R.id.tv_action_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        // getWindow can return null; in that case the bottom placement and full width are skipped
        // and the style's defaults apply.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
