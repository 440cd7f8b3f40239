/*
 * Combines a KPagerSlidingTabStrip and a ViewPager2, both inflated from one layout, into a single
 * widget whose pages are fragments. Construction inflates the layout and styles the strip from XML
 * attributes. setTabBuilder then supplies the host activity and a TabBuilder, which gives the tab
 * count, the titles and one fragment per position through the inner adapter. The selected page is
 * kept in currentIndex, which the strip's page-change callback and setCurrentPage both update, and
 * an optional listener hears each in-range selection. Pager swiping and tab clicks are switched on
 * and off together through setScrollable.
 */
package com.alibaba.aliyun.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.pagerslidingtabstrip.KPagerSlidingTabStrip;

public class TabSlideView extends LinearLayout implements NestedScrollingParent {
    private KPagerSlidingTabStrip tabStrip;
    private ViewPager2 viewPager;
    private TabSlideView.TabPagerAdapter pagerAdapter;
    private FragmentActivity activity;
    // 为实现嵌套滚动而增加
    private NestedScrollingParentHelper scrollingHelper = new NestedScrollingParentHelper(this);

    /**
     * Index of the selected page. It stays 0 until setTabBuilder runs, because setCurrentPage
     * returns early without a builder.
     */
    private int currentIndex = 0;

    private TabBuilder tabBuilder = null;
    private TabChangeListener tabChangeListener = null;
    /**
     * Defaults to 2 and is overwritten from the OffscreenPageLimit attribute in applyAttributes,
     * but it only reaches the pager when setupViewPager runs.
     */
    private int offscreenPageLimit = 2;
    boolean scrollEnabled = false;

    public TabSlideView(Context context) {
        this(context, null);
    }

    /**
     * Inflates and styles the strip only; no pages exist until setTabBuilder is called.
     */
    public TabSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    /**
     * 重载这个方法，为了实现嵌套滚动
     * @param child child view of this layout that wants to deliver scroll
     *              events to its ancestors.
     * @param target 发起嵌套滚动的View
     * @param axes 滚动方向标志
     * @return 这里返回false，表示不接受嵌套滚动
     */
    @Override
    public boolean onStartNestedScroll(
            @NonNull View child, @NonNull View target, int axes) {
        return false;
    }

    /**
     * 这个方法被调用时，表示开始一个嵌套滚动
     */
    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target,
                                       int axes) {
        // Turns off pager swiping and tab clicks for the duration of a nested scroll;
        // onStopNestedScroll turns them back on.
        setScrollable(false);
        super.onNestedScrollAccepted(child, target, axes);
    }

    /**
     * will be called when a nested scroll towards this ViewGroup gets finished.
     */
    @Override
    public void onStopNestedScroll(@NonNull View target) {
        setScrollable(true);
        scrollingHelper.onStopNestedScroll(target);
    }

    public static interface TabChangeListener {
        public void tabChangeEvent(int tabIndex);
    }

    /**
     * Needs tabBuilder to be non-null when it is constructed, because the fragments field
     * initializer already calls getItemCount. setupViewPager checks this before creating one.
     */
    private class TabPagerAdapter extends FragmentStateAdapter {

        FragmentManager fragmentManager;

        /**
         * The initial capacity is the tab count at construction time; the array still grows if
         * more positions are stored later.
         */
        SparseArray<Fragment> fragments = new SparseArray<>(this.getItemCount());

        TabPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            fragmentManager = fragmentActivity.getSupportFragmentManager();
        }

        @Override
        @NonNull
        public Fragment createFragment(int position) {
            // Each fragment the pager asks for is recorded by position. If the pager recreates a
            // position, the new fragment replaces the old entry.
            Fragment fragment = tabBuilder.buildFragment(position);
            fragments.put(position, fragment);
            return fragment;
        }

        /**
         * Returns null for any position the pager has not yet asked createFragment to build.
         */
        public Fragment getFragment(int index) {
            if (fragments != null) {
                return fragments.get(index);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return tabBuilder.getTabCount();
        }

        public CharSequence getPageTitle(int position) {
            return tabBuilder.getTabTitle(position);
        }
    }

    public static interface TabBuilder extends KTabSlideView.TabBuilder {
        /**
         * If using adapter, must implement this method and return
         * total number of pages
         */
        int getTabCount();

        /**
         * If using adapter, must implement this method and return
         * the page title.
         */
        String getTabTitle(int position);

        Fragment buildFragment(int position);
    }


    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Call after construction with the activity that hosts the pager's fragments. Each call
     * rebuilds the adapter from the new builder.
     */
    public void setTabBuilder(FragmentActivity fragmenActivity, TabBuilder pBuilder) {
        this.activity = fragmenActivity;
        this.tabBuilder = pBuilder;
        setupViewPager();
    }

    private void setupViewPager() {
        if (this.tabBuilder == null) {
            return;
        }

        // A new adapter starts with an empty fragment map, so fragments recorded by an earlier
        // adapter are no longer returned by getFragment.
        this.pagerAdapter = new TabSlideView.TabPagerAdapter(this.activity);
        this.viewPager.setOffscreenPageLimit(this.offscreenPageLimit);
        // Keeps the pager out of the view hierarchy's saved state, so its pages come from the
        // builder again instead of from restored state.
        this.viewPager.setSaveEnabled(false);
        this.viewPager.setAdapter(this.pagerAdapter);

        tabStrip.setTitleBuilder(tabBuilder);
        tabStrip.setViewPager(this.viewPager);

        tabStrip.setOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                // Only positions below the tab count update currentIndex and reach the listener.
                if (position < tabBuilder.getTabCount()) {
                    currentIndex = position;
                    if (tabChangeListener != null) {
                        tabChangeListener.tabChangeEvent(position);
                    }
                }
            }
        });

        // Reopens the last selected index. For example, a second setTabBuilder call keeps the page
        // that was showing before.
        this.viewPager.setCurrentItem(this.currentIndex);

    }

    public KPagerSlidingTabStrip getIndicator() {
        return tabStrip;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_slide_view, this);
        tabStrip = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.fragment_container);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_slide_view, this);
        tabStrip = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.fragment_container);

        // Each attribute falls back to a default when it is absent. Dimension defaults given in dp
        // or sp are converted to pixels with the display metrics.
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.TabSlideView);
        int indicatorColor = values.getColor(R.styleable.TabSlideView_IndicatorColor, ContextCompat
                .getColor(context,R.color.bg_primary));
        int underlineColor = values.getColor(R.styleable.TabSlideView_UnderlineColor, ContextCompat
                .getColor(context, R.color.border_bold));
        int dividerColor = values.getColor(R.styleable.TabSlideView_DividerColor, ContextCompat.getColor
                (context, R.color.transparent));
        // The 2 dp default becomes 6 px on a screen with density 3.0.
        int indicatorHeight = values.getDimensionPixelSize(R.styleable.TabSlideView_IndicatorHeight, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        int indicatorWidth = values.getDimensionPixelSize(R.styleable.TabSlideView_IndicatorWidth, -1);
        int underlineHeight = values.getDimensionPixelSize(R.styleable.TabSlideView_UnderlineHeight, 0);
        int dividerPadding = values.getDimensionPixelSize(R.styleable.TabSlideView_DividerPadding, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        int tabPaddingLeftRight = values.getDimensionPixelSize(R.styleable.TabSlideView_TabPaddingLeftRight, (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        int tabBackgroundResId = values.getResourceId(R.styleable.TabSlideView_TabBackground, R.drawable
                .bg_tab_action_color);
        int backgroundColor = values.getColor(R.styleable.TabSlideView_BackgroundColor, ContextCompat.getColor
                (context, R.color.transparent));
        boolean shouldExpand = values.getBoolean(R.styleable.TabSlideView_ShouldExpand, false);
        // Unlike the other dimension defaults, 52 is used as raw pixels and is not scaled by
        // density.
        int scrollOffset = values.getDimensionPixelSize(R.styleable.TabSlideView_ScrollOffset, 52);
        boolean textAllCaps = values.getBoolean(R.styleable.TabSlideView_TextAllCaps, true);
        int textColor = values.getColor(R.styleable.TabSlideView_TabTextColor, ContextCompat.getColor(context, R
                .color.text_subtlest));
        // The default scales by density and font scale, so 15 sp becomes 30 px at density 2 with
        // font scale 1.
        int textSize = values.getDimensionPixelSize(R.styleable.TabSlideView_TabTextSize, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        offscreenPageLimit = values.getInteger(R.styleable.TabSlideView_OffscreenPageLimit, 2);
        // Every value has already been copied into a local, so the array can be recycled before
        // the strip is configured.
        values.recycle();

        tabStrip.setShouldExpand(shouldExpand);
        tabStrip.setIndicatorColor(indicatorColor);
        tabStrip.setUnderlineColor(underlineColor);
        tabStrip.setDividerColor(dividerColor);
        tabStrip.setIndicatorHeight(indicatorHeight);
        tabStrip.setIndicatorWidth(indicatorWidth);
        tabStrip.setUnderlineHeight(underlineHeight);
        tabStrip.setDividerPadding(dividerPadding);
        tabStrip.setTabPaddingLeftRight(tabPaddingLeftRight);
        tabStrip.setScrollOffset(scrollOffset);
        tabStrip.setTextAllCaps(textAllCaps);
        tabStrip.setTextColor(textColor);
        tabStrip.setTextSize(textSize);
        tabStrip.setBackgroundColor(backgroundColor);
        tabStrip.setTabBackground(tabBackgroundResId);
    }

    public void setCurrentPage(int i){
        if (this.tabBuilder == null) {
            return;
        }
        // An index at or beyond the tab count leaves currentIndex unchanged, so the pager is set
        // back to the page already shown. With 3 tabs, setCurrentPage(5) keeps the current page.
        if (i < tabBuilder.getTabCount()) {
            this.currentIndex = i;
        }
        this.viewPager.setCurrentItem(this.currentIndex);
    }

    /**
     * Returns null before setTabBuilder has run, or for a page that has not been created yet.
     */
    public Fragment getFragment(int index) {
        if (this.pagerAdapter != null) {
            return this.pagerAdapter.getFragment(index);
        }
        return null;
    }
    /**
     * Requires setTabBuilder to have run first, because pagerAdapter is null until then.
     */
    public void freshFragment(){
        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
    }
    public void setIndicatorVisiable(boolean visiable){
        if(visiable){
            tabStrip.setVisibility(View.VISIBLE);
        }else {
            // GONE also removes the strip's space from the layout, so the pager can take its
            // place.
            tabStrip.setVisibility(View.GONE);
        }
    }

    public void setTabChangeEventListener(TabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    /**
     * 开启或关闭滚动效果
     */
    public void setScrollable(boolean scrollable){
        // Blocks only swipes by the user; setCurrentItem calls such as setCurrentPage still change
        // the page.
        viewPager.setUserInputEnabled(scrollable);
        if(scrollable){
            tabStrip.setEnable(true);
        }else {
            tabStrip.setEnable(false);
        }
    }
}
