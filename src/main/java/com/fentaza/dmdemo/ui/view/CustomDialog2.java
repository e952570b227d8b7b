package com.fentaza.dmdemo.ui.view;

import android.content.Context;

import com.fentaza.dmdemo.R;

/**
 * Title, text and one button that closes the dialog: CustomDialog on a layout without the
 * negative button.
 */
public class CustomDialog2 {

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            // If dialog_custom2 has no tv_dialog_negative, setNegativeButton changes nothing.
            super(context, R.layout.dialog_custom2);
        }
    }
}
