/*
 * Keeps a horizontal LinearLayout of TextView tabs inside the scroll view and registers itself as
 * the pager's page listener. notifyDataSetChanged rebuilds one tab per adapter page, and a tab tap
 * moves the pager. The pager's onPageSelected then stores the index, restyles every tab and
 * centres the selected one with a posted smooth scroll. The three style setters restyle existing
 * tabs immediately, so they work before or after the pager is set. Every pager event is forwarded
 * to the single listener given by setOnPageChangeListener.
 */
package com.fentaza.dmdemo.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fentaza.dmdemo.R;

/**
 * Scrollable row of tab titles for a ViewPager (titles from the adapter's getPageTitle). It
 * listens to the pager itself, so a page listener is set through setOnPageChangeListener, which
 * receives every pager event.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * This is the scroll view's only child. Every child is a TextView built in
     * notifyDataSetChanged, which the cast in updateTabStyles relies on.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * There is one forwarding slot; a new call to setOnPageChangeListener replaces it, and null
     * stops forwarding.
     */
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the tab styled as selected; it is taken from the pager on each rebuild and on each
     * onPageSelected.
     */
    private int mSelectedTabIndex;
    /**
     * Sizes are in sp. With equal defaults, selection changes only the colour, plus the weight
     * when selectedBold is set.
     */
    private int textSize = 15;
    private int textSizeSelected = 15;
    private boolean selectedBold = false;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A wrap_content width lets the row grow past the screen so it can scroll.
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabStyles();
    }

    public void setTextSizeSelected(int textSizeSelected) {
        this.textSizeSelected = textSizeSelected;
        updateTabStyles();
    }

    public void setSelectedBold(boolean selectedBold) {
        this.selectedBold = selectedBold;
        updateTabStyles();
    }

    public void setViewPager(ViewPager viewPager) {
        // Passing the same pager again does nothing and does not rebuild; call
        // notifyDataSetChanged after the adapter changes.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            // Unregistering from the old pager stops its page events from restyling these tabs.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        // The new pager must not be null; it is used here without a check, after the old one has
        // already been dropped.
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager adapter's titles.
     */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        // Without a pager or adapter the row stays empty, because the old tabs were already
        // removed above.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        // Each tab gets 12 dp of side padding, for example 24 px at density 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            // A null title gives an empty tab that still takes its slot, padding and tap target.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The index comes from the pager's current page, because onPageSelected is not sent for
        // the page that is already showing.
        mSelectedTabIndex = mViewPager.getCurrentItem();
        updateTabStyles();
        requestLayout();
    }

    /**
     * ViewPager clamps an out-of-range item and sends onPageSelected only when the page actually
     * changes.
     */
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            return;
        }
        // the pager's onPageSelected restyles the tabs
        mViewPager.setCurrentItem(item);
    }

    private void updateTabStyles() {
        int count = mTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == mSelectedTabIndex;
            tab.setSelected(selected);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? textSizeSelected : textSize);
            tab.setTypeface(null, selected && selectedBold ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(getResources().getColor(selected ? R.color.fd_accent : R.color.fd_text_sub));
        }
        // The index can be outside the tabs, for example when a style setter runs before any tabs
        // exist; then the row is not scrolled.
        if (mSelectedTabIndex >= 0 && mSelectedTabIndex < count) {
            final View tab = mTabLayout.getChildAt(mSelectedTabIndex);
            // Posted so the tab has been laid out first. For example, a 400 px view and a tab at
            // left 600 with width 100 give a scroll to 600 - 150 = 450, which centres the tab;
            // smoothScrollTo keeps the result within range.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll offsets are only forwarded; the tabs restyle on selection, not while the page is
        // being dragged.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The index is stored before restyling, because updateTabStyles reads mSelectedTabIndex.
        mSelectedTabIndex = position;
        updateTabStyles();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
