/*
 * Builds three account labels in a horizontal row in code, without inflating a layout. On
 * construction and on each setViewType call it reads the account type from the login manager's
 * singleton. A visitor sees only the visitor label. Any other type shows the real and demo labels,
 * and the one that matches the type is marked with selected state, white text and an accent
 * background.
 */
package com.fentaza.dmdemo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dmdemo.R;

/**
 * Shows which account is in use: real, demo or visitor, the current one highlighted.
 */
public class AccountsSwitchView extends LinearLayout {

    /**
     * Created once in the constructor and never replaced, so setViewType only changes their
     * visibility and colours.
     */
    private final TextView tvReal;
    private final TextView tvDemo;
    private final TextView tvVisitor;

    public AccountsSwitchView(Context context) {
        this(context, null);
    }

    public AccountsSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountsSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvReal = addLabel(R.string.fd_account_real);
        tvDemo = addLabel(R.string.fd_account_demo);
        tvVisitor = addLabel(R.string.fd_account_visitor);
        // Run here so the first state matches the current login; a later change of account type
        // needs another setViewType call from outside.
        setViewType();
    }

    private TextView addLabel(int textRes) {
        TextView tv = new TextView(getContext());
        tv.setText(textRes);
        // The one-argument setTextSize takes sp, so this is 12 sp.
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER);
        // Converts dp to pixels and truncates: at density 2.0 this gives 20 px on each side and 6
        // px top and bottom; at 1.5 it gives 15 px and 4 px.
        int padH = (int) (10 * getResources().getDisplayMetrics().density);
        int padV = (int) (3 * getResources().getDisplayMetrics().density);
        tv.setPadding(padH, padV, padH, padV);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    /**
     * Highlights the type of the account logged in (DMLoginManager.accountType).
     */
    public void setViewType() {
        String type = DMLoginManager.getInstance().accountType;
        // The comparisons ignore case. A null type matches none of the three words, so the real
        // and demo labels show with neither one marked.
        boolean visitor = "visitor".equalsIgnoreCase(type);
        tvVisitor.setVisibility(visitor ? VISIBLE : GONE);
        tvReal.setVisibility(visitor ? GONE : VISIBLE);
        tvDemo.setVisibility(visitor ? GONE : VISIBLE);
        mark(tvReal, "real".equalsIgnoreCase(type));
        mark(tvDemo, "demo".equalsIgnoreCase(type));
        mark(tvVisitor, visitor);
    }

    /**
     * Sets selection state, text colour and background together, so an unmarked label also loses
     * any earlier highlight.
     */
    private void mark(TextView tv, boolean selected) {
        tv.setSelected(selected);
        tv.setTextColor(getResources().getColor(selected ? R.color.fd_white : R.color.fd_text_sub));
        tv.setBackgroundColor(getResources().getColor(selected ? R.color.fd_accent : R.color.fd_transparent));
    }
}
