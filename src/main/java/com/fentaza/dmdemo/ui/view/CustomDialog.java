/*
 * A Builder stores the title, content, button texts and listeners, and show() builds a new dialog
 * on the builder's layout. An empty title hides the title row, and button texts left null keep the
 * layout's own text. The negative button is wired only when the layout contains it, which lets a
 * subclass builder reuse this code on a one-button layout. Each button closes the dialog before
 * calling its listener.
 */
package com.fentaza.dmdemo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentaza.dmdemo.R;

/**
 * Title, text and two buttons (negative on the left, positive on the right); either button closes
 * the dialog and calls its listener.
 */
public class CustomDialog extends Dialog {

    public interface OnNegativeListener {
        void onNegative();
    }

    public interface OnPositiveListener {
        void onPositive();
    }

    public CustomDialog(Context context) {
        super(context, R.style.FoundationDialog);
    }

    public static class Builder {
        private final Context context;
        /**
         * The layout is fixed when the builder is constructed; the public constructor chooses
         * dialog_custom.
         */
        private final int layout;
        private String title;
        private String content;
        private String negativeText;
        private String positiveText;
        private OnNegativeListener negativeListener;
        private OnPositiveListener positiveListener;

        public Builder(Context context) {
            this(context, R.layout.dialog_custom);
        }

        /** The same dialog on another layout; one without tv_dialog_negative has no negative button. */
        protected Builder(Context context, int layout) {
            this.context = context;
            this.layout = layout;
        }

        /**
         * The setters only store values and return the builder for chaining; nothing reaches the
         * views until show().
         */
        public Builder setTitles(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setNegativeButton(String text, OnNegativeListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnPositiveListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** A positive button that only closes the dialog. */
        public Builder setPositiveButton(String text) {
            return setPositiveButton(text, null);
        }

        /**
         * Each call builds a separate dialog, so calling show twice puts two dialogs on screen.
         */
        public CustomDialog show() {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(layout);
            TextView tvTitle = dialog.findViewById(R.id.tv_dialog_title);
            TextView tvContent = dialog.findViewById(R.id.tv_dialog_content);
            TextView tvNegative = dialog.findViewById(R.id.tv_dialog_negative);
            TextView tvPositive = dialog.findViewById(R.id.tv_dialog_positive);
            // isEmpty catches both null and "" titles.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            // Content is set even when null, which leaves the text view empty.
            tvContent.setText(content);
            // A null text keeps whatever text the layout gives the button.
            if (positiveText != null) {
                tvPositive.setText(positiveText);
            }
            // findViewById returns null when the layout has no view with this id, which is how a
            // one-button layout skips the negative wiring.
            if (tvNegative != null) {
                if (negativeText != null) {
                    tvNegative.setText(negativeText);
                }
                tvNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the listener runs, so the callback can open
                        // new UI without this dialog on top.
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onNegative();
                        }
                    }
                });
            }
            // The positive button is used without a null check, so every layout passed to the
            // builder must contain tv_dialog_positive.
            tvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onPositive();
                    }
                }
            });
            dialog.show();
            return dialog;
        }
    }
}
