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
        void onPositve();
    }

    public CustomDialog(Context context) {
        super(context, R.style.FoundationDialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private String negativeText;
        private String positiveText;
        private OnNegativeListener negativeListener;
        private OnPositiveListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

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

        public CustomDialog show() {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(R.layout.dialog_custom);
            TextView tvTitle = dialog.findViewById(R.id.tv_dialog_title);
            TextView tvContent = dialog.findViewById(R.id.tv_dialog_content);
            TextView tvNegative = dialog.findViewById(R.id.tv_dialog_negative);
            TextView tvPositive = dialog.findViewById(R.id.tv_dialog_positive);
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            tvContent.setText(content);
            if (negativeText != null) {
                tvNegative.setText(negativeText);
            }
            if (positiveText != null) {
                tvPositive.setText(positiveText);
            }
            tvNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onNegative();
                    }
                }
            });
            tvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onPositve();
                    }
                }
            });
            dialog.show();
            return dialog;
        }
    }
}
