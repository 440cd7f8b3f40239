/*
 * Builds a horizontally scrolling row of TextView tabs from a title list and tracks the selected
 * index. A tap on another tab restyles the row, scrolls that tab toward the centre and notifies
 * OnTabListener; a tap on the current tab goes to OnTabDoubleClickListener instead. The pager
 * syncs the row through onPageSelected, which restyles and scrolls but notifies no listener, so a
 * page change does not echo back to the pager.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of tab titles above a home pager. Tapping a title selects it (OnTabListener); tapping
 * the title already selected is a double click (OnTabDoubleClickListener), which the pages use to
 * scroll back to the top. The pager reports its page through onPageSelected.
 */
public class HomeIndicator extends HorizontalScrollView {

    public interface OnTabListener {
        void onTabSelected(int index);
    }

    public interface OnTabDoubleClickListener {
        void onTabDoubleClick();
    }

    /**
     * Selected tabs are drawn darker at 16sp bold, the others lighter at 14sp regular.
     */
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int UNSELECTED_COLOR = 0xFF999999;

    private final LinearLayout tabContainer;
    private final List<TextView> tabViews = new ArrayList<>();
    /**
     * -1 means no tab is selected: before setTitles, and after it with null or empty titles, since
     * onPageSelected(0) then returns early.
     */
    private int selected = -1;
    private OnTabListener tabListener;
    private OnTabDoubleClickListener doubleClickListener;

    public HomeIndicator(Context context) {
        this(context, null);
    }

    public HomeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container wraps its content width, so a row wider than the view scrolls; it fills
        // the height.
        addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabListener(OnTabListener listener) {
        this.tabListener = listener;
    }

    public void setOnTabDoubleClickListener(OnTabDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    /** Replaces the titles; the first one is selected. */
    public void setTitles(List<String> titles) {
        tabContainer.removeAllViews();
        tabViews.clear();
        // Resetting to -1 before rebuilding stops an old index from making a tap on a new tab
        // count as a double click.
        selected = -1;
        if (titles == null) {
            return;
        }
        // 12dp of horizontal padding on each side, converted with the current density, e.g. 24px
        // at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < titles.size(); i++) {
            // index is captured per tab because the listener runs later, after i has moved on.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selected is read at click time, so after a pager swipe to tab 2, a tap on
                    // tab 2 counts as a double click.
                    if (index == selected) {
                        if (doubleClickListener != null) {
                            doubleClickListener.onTabDoubleClick();
                        }
                    } else {
                        // The row is restyled before the listener is told, so getSelected()
                        // already equals index inside the callback.
                        onPageSelected(index);
                        if (tabListener != null) {
                            tabListener.onTabSelected(index);
                        }
                    }
                }
            });
            tabContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            tabViews.add(tab);
        }
        // The first tab is selected without calling OnTabListener.
        onPageSelected(0);
    }

    /** Marks the title at position as selected and scrolls it into view. */
    public void onPageSelected(int position) {
        // Out-of-range positions are ignored and leave the selection as it was.
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        selected = position;
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            boolean on = i == position;
            tab.setTextColor(on ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, on ? 16 : 14);
            tab.setTypeface(on ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        final TextView tab = tabViews.get(position);
        // Posting defers the scroll until after layout, when tab.getLeft() and getWidth() hold
        // measured values.
        post(new Runnable() {
            @Override
            public void run() {
                // Puts the tab's centre at the view's centre, never below 0; e.g. a tab at left
                // 500, width 100, in a 400-wide view gives 500-200+50 = 350, and smoothScrollTo
                // clamps past the row's end.
                smoothScrollTo(Math.max(0, tab.getLeft() - getWidth() / 2 + tab.getWidth() / 2), 0);
            }
        });
    }

    public int getSelected() {
        return selected;
    }
}
