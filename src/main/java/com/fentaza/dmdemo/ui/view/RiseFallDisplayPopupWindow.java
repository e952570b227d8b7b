/*
 * Inflates a two-option popup and colours the option matching rfShowType with the accent and the
 * other with the main text colour. The constructor then shows the popup below the anchor. Tapping
 * either option closes the popup and reports ChooseAdapter's SHOW_POINT or SHOW_PRICE. A value
 * that matches neither constant leaves both options in the normal colour.
 */
package com.fentaza.dmdemo.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.ChooseAdapter;

/**
 * Drop-down under the anchor that picks how the quote list shows the change: 201 in points,
 * 202 as price. It shows itself when created.
 */
public class RiseFallDisplayPopupWindow extends PopupWindow {

    public interface OnSelectListener {
        void onSelect(int rfShowType);
    }

    public RiseFallDisplayPopupWindow(Context context, View anchor, int rfShowType, final OnSelectListener listener) {
        super(context);
        // Inflated without a parent, because the popup window becomes the container; its size
        // comes from the wrap_content values set below.
        View content = LayoutInflater.from(context).inflate(R.layout.popup_rise_fall, null);
        TextView tvPoint = content.findViewById(R.id.tv_rf_point);
        TextView tvPrice = content.findViewById(R.id.tv_rf_price);
        int selected = context.getResources().getColor(R.color.fd_accent);
        int normal = context.getResources().getColor(R.color.fd_text_main);
        tvPoint.setTextColor(rfShowType == ChooseAdapter.SHOW_POINT ? selected : normal);
        tvPrice.setTextColor(rfShowType == ChooseAdapter.SHOW_PRICE ? selected : normal);
        tvPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the callback, so the listener can redraw the list with
                // nothing covering it.
                dismiss();
                if (listener != null) {
                    listener.onSelect(ChooseAdapter.SHOW_POINT);
                }
            }
        });
        tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSelect(ChooseAdapter.SHOW_PRICE);
                }
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus plus outside touch let the back key or a tap outside close the popup; the
        // background drawable is set because some platform versions dismiss on outside touch only
        // when one is present.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.fd_white)));
        // The popup is already showing when the constructor returns, so the caller does not show
        // it.
        showAsDropDown(anchor);
    }
}
