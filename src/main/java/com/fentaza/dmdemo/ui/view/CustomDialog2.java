package com.fentaza.dmdemo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentaza.dmdemo.R;

/**
 * Title, text and one button that closes the dialog.
 */
public class CustomDialog2 extends Dialog {

    public CustomDialog2(Context context) {
        super(context, R.style.FoundationDialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private String positiveText;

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

        public Builder setPositiveButton(String text) {
            this.positiveText = text;
            return this;
        }

        public CustomDialog2 show() {
            final CustomDialog2 dialog = new CustomDialog2(context);
            dialog.setContentView(R.layout.dialog_custom2);
            TextView tvTitle = dialog.findViewById(R.id.tv_dialog_title);
            TextView tvContent = dialog.findViewById(R.id.tv_dialog_content);
            TextView tvPositive = dialog.findViewById(R.id.tv_dialog_positive);
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            tvContent.setText(content);
            if (positiveText != null) {
                tvPositive.setText(positiveText);
            }
            tvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return dialog;
        }
    }
}
