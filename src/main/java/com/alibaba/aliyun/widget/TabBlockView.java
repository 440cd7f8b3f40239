/*
 * A row of equal-width tabs above an AdaptiveGridView. Selecting a tab loads that tab's item list
 * into the grid adapter and sets one column per item. setData builds a tab for each TabItem title
 * and selects the first. The adapter should be set before that, or the grid stays empty until the
 * next selection. setSelectedIndex must not run before setData, because mTabs is null until then.
 * The selection listener fires on every selection, and the click listener fires after it on a tap.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.gridview.AdaptiveGridView;

import java.util.List;

/**
 * 一排tab，选中tab的内容显示在下方的{@link AdaptiveGridView}中
 * 提供{@link OnTabSelectedListener},{@link OnTabClickedListener}接口，方便绑定事件
 * 使用方法：
 * <p>
 * setData(List)： 输入每个tab的标题和内容
 * <p>
 * setAdapter(AbstractTabBlockAdater)：设置显示内容的Adapter
 * <p>
 * setOnTabClickedListener(OnTabClickedListener)，setOnTabSelectedListener(OnTabSelectedListener) 注册相关事件
 */
public class TabBlockView extends LinearLayout {
    private static final String TAG = "TabBlockView";
    private OnTabSelectedListener mOnTabSelectedListener;
    private OnTabClickedListener mOnTabClickedListener;
    private LinearLayout mTabContainer;
    /**
     * One RelativeLayout per title, indexed like mData.
     */
    private View[] mTabs;
    /**
     * Stays -1 until the first selection.
     */
    private int mSelectedIndex = -1;
    private Resources mResources;
    private AdaptiveGridView mAdaptiveGridView;
    /**
     * A raw type, so setList accepts any TabItem's List<Object> content.
     */
    private AbstractTabBlockAdater mGridViewAdapter;
    private List<TabItem> mData;

    public TabBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mResources = context.getResources();
        // Inflates into this view, so the ids below are found among its own children.
        LayoutInflater.from(context).inflate(R.layout.tab_block_view, this);
        mTabContainer = (LinearLayout) this.findViewById(R.id.tab_container);
        mAdaptiveGridView = (AdaptiveGridView) this.findViewById(R.id.cells);
    }

    public void setAdapter(AbstractTabBlockAdater gridViewAdapter) {
        this.mGridViewAdapter = gridViewAdapter;
        mAdaptiveGridView.setAdapter(mGridViewAdapter);
    }

    public void setData(List<TabItem> data) {
        // Null or empty data is ignored, which keeps the previous tabs and data.
        if (data != null && data.size() > 0) {
            mData = data;
            String[] titles = new String[mData.size()];
            for (int i = 0; i < mData.size(); i++) {
                titles[i] = mData.get(i).title;
            }
            initTabView(titles);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.mOnTabSelectedListener = listener;
    }

    public void setOnTabClickedListener(OnTabClickedListener listener) {
        this.mOnTabClickedListener = listener;
    }

    private void initTabView(final String[] titles) {
        // Clears the old tabs, so calling setData again replaces the row rather than adding to it.
        mTabContainer.removeAllViews();
        if (titles == null || titles.length == 0) {
            return;
        }

        this.mTabs = new View[titles.length];

        // Width 0 with weight 1 splits the row evenly. The same params object is shared by every
        // tab.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        for (int i = 0; i < this.mTabs.length; i++) {
            String title = titles[i];
            View tabView = new RelativeLayout(this.getContext());

            final TextView textview = new TextView(this.getContext());
            textview.setClickable(false);
            // The label copies the tab's selected and pressed state so its colour selector follows
            // the selection. It is not clickable, so taps reach the tab.
            textview.setDuplicateParentStateEnabled(true);
            textview.setGravity(Gravity.CENTER);
            textview.setTextColor(ContextCompat.getColorStateList(this.getContext(), R.color.tab_block_title_selector));
            textview.setTextSize(15.0f);
            textview.setText(title);
            textview.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((RelativeLayout) tabView).addView(textview);

            View tabUnderLine = new View(this.getContext());
            tabUnderLine.setDuplicateParentStateEnabled(true);
            tabUnderLine.setClickable(false);
            tabUnderLine.setBackgroundDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.tab_block_item_bg));
            tabUnderLine.setId(R.id.tabview_underline);
            RelativeLayout.LayoutParams tabViewLine = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) mResources.getDimension(R.dimen.itemBorderWidth));
            // The strip sits at the top edge, itemBorderWidth high, and changes with the tab's
            // state.
            tabViewLine.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tabUnderLine.setLayoutParams(tabViewLine);
            ((RelativeLayout) tabView).addView(tabUnderLine);

            tabView.setLayoutParams(layout);
            tabView.setBackgroundResource(R.drawable.bg_tab_block_selector);

            this.mTabs[i] = tabView;

            this.mTabContainer.addView(tabView);

            // The tag holds the index that the click handler reads back.
            tabView.setTag(i);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Selection runs first, so the click listener gets the new index after the
                    // selection listener has fired.
                    TabBlockView.this.setSelectedIndex(position);
                    if (TabBlockView.this.mOnTabClickedListener != null) {
                        TabBlockView.this.mOnTabClickedListener
                                .onTabClicked(TabBlockView.this.mSelectedIndex,
                                        TabBlockView.this.mTabs[TabBlockView.this.mSelectedIndex],
                                        TabBlockView.this);
                    }
                }
            });
        }
        // Every rebuild selects the first tab, which fills the grid if an adapter is already set.
        this.setSelectedIndex(0);
    }

    public void setSelectedIndex(int i) {
        // An index out of range is logged and ignored, and the current selection stays.
        if (i < 0 || i >= this.mTabs.length) {
            Log.w(TAG, "the selected index is not in range.");
            return;
        }

        for (int j = 0; j < this.mTabs.length; j++) {
            boolean selected = (j == i);
            this.mTabs[j].setSelected(selected);
        }
        // Without an adapter only the tab states change. A TabItem with 4 items gives a grid of 4
        // columns.
        if (mGridViewAdapter != null && mData != null && mData.size() > 0) {
            mGridViewAdapter.setList(mData.get(i).listContent, i);
            mAdaptiveGridView.setNumColumns(mData.get(i).listContent.size());
        }
        if (this.mOnTabSelectedListener != null) {
            this.mOnTabSelectedListener
                    .onTabSelected(i, TabBlockView.this.mTabs[i], TabBlockView.this);
        }
        // Updated last, so inside onTabSelected getCurrentSelectedTabIndex still returns the
        // previous index.
        this.mSelectedIndex = i;
    }

    public int getCurrentSelectedTabIndex() {
        return this.mSelectedIndex;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index, View tab, ViewGroup root);
    }

    public interface OnTabClickedListener {
        void onTabClicked(int index, View tab, ViewGroup root);
    }

    /**
     * title labels the tab. listContent goes to the adapter, and its size sets the grid's column
     * count.
     */
    public static class TabItem {
        public String title;
        public List<Object> listContent;
    }
}
