package com.alibaba.aliyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows its first lines while collapsed and all of it when expanded. A list row keeps
 * its collapsed state in the list's SparseBooleanArray at its position (true: collapsed), so a
 * recycled row shows the state of the item it now binds.
 */
public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_MAX_LINES = 2;

    public TextView mTv;
    private boolean collapsed = true;
    private SparseBooleanArray states;
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTv = new TextView(context);
        addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text, SparseBooleanArray states, int position) {
        this.states = states;
        this.position = position;
        collapsed = states == null || states.get(position, true);
        mTv.setMaxLines(collapsed ? COLLAPSED_MAX_LINES : Integer.MAX_VALUE);
        mTv.setText(text);
    }

    /** Whether the text has more lines than the collapsed state shows. */
    public boolean collapsable() {
        return mTv.getLineCount() > COLLAPSED_MAX_LINES;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /** Switches between collapsed and expanded and records the new state for the row's position. */
    public void onClickAction() {
        collapsed = !collapsed;
        if (states != null) {
            states.put(position, collapsed);
        }
        mTv.setMaxLines(collapsed ? COLLAPSED_MAX_LINES : Integer.MAX_VALUE);
    }
}
