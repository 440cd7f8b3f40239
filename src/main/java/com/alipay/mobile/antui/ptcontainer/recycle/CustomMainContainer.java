/*
 * Stacks two tab strips above a paging container: an expanded strip, a collapsed strip that starts
 * hidden, and a CustomViewPager that holds the pages. Whichever strip is showing gets this
 * container as its page-change listener. onPageSelected then forwards the index to an optional
 * OnTabSelectedListener and marks the matching tab selected in both strips. Callers give tab data
 * through fillTabData and pages through setAdapter; if there are more pages than tab items, both
 * strips are hidden. The expand, collapse, hide and show methods swap strip visibility and the
 * listener, then post a relayout of the given title bar and a state callback.
 */
package com.alipay.mobile.antui.ptcontainer.recycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alipay.mobile.antui.R;
import com.alipay.mobile.antui.basic.AUTextView;
import com.alipay.mobile.antui.ptcontainer.recycle.widget.CustomViewPager;
import com.alipay.mobile.antui.ptcontainer.switchtab.PtSwitchTabLayout;
import com.alipay.mobile.antui.ptcontainer.switchtab.PtTabUpdate;
import com.alipay.mobile.antui.utils.AuiLogger;

import java.util.List;

/**
 * 由一个PtSwitchTabLayout和一个CustomViewPager组成， 上面是PtSwitchTabLayout,下面是CustomViewPager，CustomViewPager负责管理
 * CustomSubRecyclerView，PtSwitchTabLayout负责展示切页按钮。
 */
public class CustomMainContainer extends LinearLayout implements ViewPager.OnPageChangeListener {
    // 是否隐藏了tab
    private boolean mTabBarHidden = false;
    // 展开态tab
    private PtSwitchTabLayout mExpandTabLayout;
    // 收缩态tab
    private PtSwitchTabLayout mCollapseTabLayout;
    // 正文区
    private CustomViewPager mContainer;

    public static final String TAG = "[AU]MainContainer";


    public CustomMainContainer(Context context) {
        this(context, null);
    }

    public CustomMainContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once per instance however the
     * view is created.
     */
    public CustomMainContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Adds the children in a fixed order: expanded strip, then the collapsed strip (GONE at
     * first), then the pager, which fills the rest. Because the collapsed strip starts GONE, only
     * the expanded strip takes height at first.
     */
    private void init() {
        setOrientation(VERTICAL);
        mExpandTabLayout = new PtSwitchTabLayout(getContext());
        LayoutParams expandLayoutParam = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(mExpandTabLayout, expandLayoutParam);

        mCollapseTabLayout = new PtSwitchTabLayout(getContext());
        mCollapseTabLayout.setVisibility(GONE);
        LayoutParams collapseLayoutParam = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(mCollapseTabLayout, collapseLayoutParam);

        mContainer = new CustomViewPager(getContext());
        LayoutParams containerParam = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mContainer, containerParam);
    }

    /**
     * Only page selection is acted on; scroll progress and scroll state are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    /**
     * Reached as the ViewPager.OnPageChangeListener set on the visible strip; the outside listener
     * is told first, then the tab states are updated.
     */
    @Override
    public void onPageSelected(int position) {
        AuiLogger.debug(TAG, "onPageSelected: position=" + position);
        if (mOnTabSelectedListener != null) {
            mOnTabSelectedListener.onTabSelected(position);
        }

        // 选中第几页就将第几个tab置为选中状态
        PagerAdapter pagerAdapter = mContainer.getAdapter();
        // With no adapter, only the listener call happens and no tab selection changes.
        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View expandView = mExpandTabLayout.getTabAt(i);
                View collapseView = mCollapseTabLayout.getTabAt(i);
                // A tab is updated only when both strips have one at index i, so the two strips
                // stay in step. For example, with 4 pages and position 2, tabs 0, 1 and 3 become
                // unselected in each strip and tab 2 becomes selected.
                if (expandView != null && collapseView != null) {
                    expandView.setSelected(position == i);
                    collapseView.setSelected(position == i);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    /**
     * 设置当前页并选中相应的tabView
     * @param item
     */
    public void setCurrentItem(int item) {
        // 仿真点击tab，同时正文区切到第item页
        mCollapseTabLayout.mockClickedTab();
        // Both strips get a simulated click before the pager moves, whichever of them is visible.
        mExpandTabLayout.mockClickedTab();
        // false jumps straight to the page without the smooth-scroll animation.
        mContainer.setCurrentItem(item, false);
    }

    /**
     * 填充tabView数据
     * @param tabs
     */
    public void fillTabData(List<DefaultTabProvider.DefaultDataHolder> tabs) {
        // The expanded provider passes onlyFirst false, so its tabs show both titles; the
        // collapsed provider below passes true and shows only the first title or image.
        DefaultTabProvider defaultTabProvider = new DefaultTabProvider(tabs, false);
        mExpandTabLayout.setCustomTabView(defaultTabProvider);
        // Five or fewer tabs are spread evenly; with a null list or more than five, the earlier
        // spacing setting is left as it was.
        if (tabs != null && tabs.size() <= 5) {
            mExpandTabLayout.useEvenly(true);
        }
        // Only the expanded strip listens at first, matching init, where it is the visible one.
        mExpandTabLayout.setOnPageChangeListener(this);
        // Returning 0 for indicator and bottom-line thickness removes both from the expanded
        // strip; the collapsed strip keeps the producer defaults.
        mExpandTabLayout.setCustomTabStripPropertiesProducer(new PtSwitchTabLayout.TabPropertiesProducer(getContext()) {

            @Override
            public int getIndicatorThickness() {
                return 0;
            }

            @Override
            public int getBottomLineThickness() {
                return 0;
            }
        });
        DefaultTabProvider defaultCollapseTabProvider = new DefaultTabProvider(tabs, true);
        mCollapseTabLayout.setCustomTabView(defaultCollapseTabProvider);
        if (tabs != null && tabs.size() <= 5) {
            mCollapseTabLayout.useEvenly(true);
        }
        mCollapseTabLayout.setOnPageChangeListener(null);
        mCollapseTabLayout.setCustomTabStripPropertiesProducer(new PtSwitchTabLayout.TabPropertiesProducer(getContext()));
    }

    /**
     * 展开tab
     */
    public void expandTitleBar(final View titleBar) {
        // Ignored while the bar is hidden or when titleBar is null, so a title bar view is needed
        // to switch state.
        if (titleBar != null && !mTabBarHidden) {
            // Acts only on a real change; if the expanded strip is already visible, nothing is
            // switched and no callback fires.
            if (mExpandTabLayout.getVisibility() != VISIBLE) {
                mExpandTabLayout.setVisibility(VISIBLE);
                mExpandTabLayout.setOnPageChangeListener(this);
                mCollapseTabLayout.setVisibility(GONE);
                mCollapseTabLayout.setOnPageChangeListener(null);

                // The strip that now shows did not follow page changes while it was GONE, so it is
                // synced to the pager's current page.
                mExpandTabLayout.setSelectedPosition(mContainer.getCurrentItem());

                if (titleBar != null) {
                    // Relayout and the callback are posted to the title bar, so they run after
                    // this call returns and the visibility changes are in place.
                    titleBar.post(new Runnable() {
                        @Override
                        public void run() {
                            // 请求重新布局
                            titleBar.requestLayout();
                            if (mOnTabStateChangedListener != null) {
                                mOnTabStateChangedListener.onTabStateChanged(true);
                            }
                        }
                    });
                    return;
                }
            }
        }
    }

    /**
     * 收缩tab
     * @param titleBar
     */
    public void collapseTitleBar(final View titleBar) {
        // Mirror of expandTitleBar: ignored while hidden or with a null titleBar, and a no-op if
        // the collapsed strip already shows.
        if (titleBar != null && !mTabBarHidden) {
            if (mCollapseTabLayout.getVisibility() != VISIBLE) {
                mExpandTabLayout.setVisibility(GONE);
                mExpandTabLayout.setOnPageChangeListener(null);
                mCollapseTabLayout.setVisibility(VISIBLE);
                mCollapseTabLayout.setOnPageChangeListener(this);

                // Syncs the collapsed strip, which missed page changes while it was GONE, to the
                // current page.
                mCollapseTabLayout.setSelectedPosition(mContainer.getCurrentItem());

                if (titleBar != null) {
                    titleBar.post(new Runnable() {
                        @Override
                        public void run() {
                            titleBar.requestLayout();
                            if (mOnTabStateChangedListener != null) {
                                // false tells the listener the bar is now collapsed.
                                mOnTabStateChangedListener.onTabStateChanged(false);
                            }
                        }
                    });
                    return;
                }
            }
        }
    }

    /**
     * 隐藏tab
     * @param titleBar
     */
    public void hideTitleBar(final View titleBar) {
        // Runs whenever at least one strip is not GONE, so a strip that is only INVISIBLE also
        // counts as shown.
        AuiLogger.debug(TAG, "hideTitleBar()");
        // 当前tab是显示态才隐藏tab
        if (mExpandTabLayout.getVisibility() != GONE || mCollapseTabLayout.getVisibility() != GONE) {
            mExpandTabLayout.setVisibility(GONE);
            mExpandTabLayout.setOnPageChangeListener(null);
            mCollapseTabLayout.setVisibility(GONE);
            mCollapseTabLayout.setOnPageChangeListener(null);
            // With both strips GONE and neither listening, tab selection stops following the pager
            // until showTitleBar restores the expanded strip.
            mTabBarHidden = true;

            // A null titleBar, as setAdapter passes, still hides the strips but skips the relayout
            // and onTabVisibleChanged.
            if (titleBar != null) {
                titleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.requestLayout();
                        if (mOnTabStateChangedListener != null) {
                            mOnTabStateChangedListener.onTabVisibleChanged(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * 显示tab
     * @param titleBar
     */
    public void showTitleBar(final View titleBar) {
        AuiLogger.debug(TAG, "showTitleBar");
        // Acts only when both strips are GONE or both are VISIBLE; if exactly one is visible the
        // call does nothing and mTabBarHidden is left unchanged. When it acts, the bar always
        // comes back in its expanded state.
        if ((mExpandTabLayout.getVisibility() == GONE && mCollapseTabLayout.getVisibility() == GONE)
                || (mExpandTabLayout.getVisibility() == VISIBLE && mCollapseTabLayout.getVisibility() == VISIBLE)) { // 显示展开态
            mExpandTabLayout.setVisibility(VISIBLE);
            mExpandTabLayout.setOnPageChangeListener(this);
            mCollapseTabLayout.setVisibility(GONE);
            mCollapseTabLayout.setOnPageChangeListener(null);
            mTabBarHidden = false;
            if (titleBar != null) {
                titleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.requestLayout();
                        if (mOnTabStateChangedListener != null) {
                            mOnTabStateChangedListener.onTabVisibleChanged(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * 判断TabBar是否处于显示状态
     *
     * @return true:显示状态，false:隐藏状态
     */
    public boolean isTitleBarVisible() {
        // A strip that is INVISIBLE counts as not shown; only VISIBLE is tested.
        return mCollapseTabLayout.getVisibility() == VISIBLE || mExpandTabLayout.getVisibility() == VISIBLE;
    }

    public boolean isTitleBarExpand() {
        // After hideTitleBar, this and isTitleBarVisible both return false.
        return mExpandTabLayout.getVisibility() == VISIBLE && mCollapseTabLayout.getVisibility() != VISIBLE;
    }

    /**
     * 设置ViewPager的adapter数据源，并将tab与之关联
     * @param adapter
     */
    public void setAdapter(@Nullable PagerAdapter adapter) throws Throwable {
        AuiLogger.debug(TAG, "setAdapter: adapter=" + adapter);
        // A null adapter is ignored, and the old adapter and tabs stay in place.
        if (adapter != null) {
            AuiLogger.debug(TAG, "setAdapter: adapter.getCount()=" + adapter.getCount());
            // 1. 设置adapter数据
            this.mContainer.setAdapter(adapter);

            // The check reads the tab providers that fillTabData installs, so calling fillTabData
            // first lets the page count be checked against the tab count.
            boolean validConfig = containerConfigValid(adapter);

            // Both strips are bound to the same pager and given the same validity result.
            mExpandTabLayout.setViewPager(mContainer, false, validConfig);
            mCollapseTabLayout.setViewPager(mContainer, false, validConfig);
            // Too many pages for the tab data hides both strips; the null argument means no
            // relayout or visibility callback.
            if (!validConfig) {
                hideTitleBar(null);
            }
        }
    }

    /**
     * Valid when the page count is no more than the item count of each strip's DefaultTabProvider;
     * a strip whose provider is of another type adds no limit. For example, 6 pages against 5 tab
     * items gives false, and 4 pages against 5 gives true.
     */
    private boolean containerConfigValid(PagerAdapter pagerAdapter) {
        boolean validBarSize = true;
        if (pagerAdapter == null) {
            return false;
        }
        if (mExpandTabLayout.getCustomTabProvider() instanceof DefaultTabProvider) {
            validBarSize = pagerAdapter.getCount() <= ((DefaultTabProvider)
                    mExpandTabLayout.getCustomTabProvider()).getItemCount();
        }

        if (mCollapseTabLayout.getCustomTabProvider() instanceof DefaultTabProvider) {
            // The && keeps a failure from the expanded check, so both strips must allow the count.
            validBarSize = validBarSize && pagerAdapter.getCount() <= ((DefaultTabProvider)
                    mCollapseTabLayout.getCustomTabProvider()).getItemCount();
        }

        return validBarSize;
    }

    /**
     * 通知CustomMainContainer发生了数据集变更
     */
    public void notifyDataSetChanged(View view) throws Throwable {
        AuiLogger.debug(TAG, "mContainer==null?" + (mContainer == null));
        // Without a pager adapter the call does nothing.
        if (mContainer != null && mContainer.getAdapter() != null) {
            // 1. 刷新adapter
            mContainer.getAdapter().notifyDataSetChanged();
            AuiLogger.debug(TAG, "setAdapter: adapter.getCount()=" + mContainer.getAdapter().getCount());
            // Validity is checked again after the adapter refresh, against the new page count.
            boolean validConfig = containerConfigValid(mContainer.getAdapter());
            // 2. 刷新tabView
            if (mExpandTabLayout != null) {
                // Unlike fillTabData, which only turns even spacing on, this sets it both ways
                // from the page count: 5 pages gives even spacing and 6 does not.
                if (mContainer.getAdapter().getCount() <= 5) {
                    mExpandTabLayout.useEvenly(true);
                } else {
                    mExpandTabLayout.useEvenly(false);
                }
                mExpandTabLayout.notifyDataSetChanged(validConfig);
            }
            if (mCollapseTabLayout != null) {
                if (mContainer.getAdapter().getCount() <= 5) {
                    mCollapseTabLayout.useEvenly(true);
                } else {
                    mCollapseTabLayout.useEvenly(false);
                }
                mCollapseTabLayout.notifyDataSetChanged(validConfig);
            }
            // An invalid config hides the strips and, with a non-null view, posts the relayout and
            // callback. A valid config does not show strips that were hidden earlier.
            if (!validConfig) {
                hideTitleBar(view);
            }
        }
    }

    /**
     * 更新整个TabView顶部tab视图，并保持原有可见性
     */
    public void notifyTabViewUpdate() {
        // Each strip's visibility is read before its tab update and written back after, so the
        // expanded, collapsed or hidden state survives the refresh.
        int expandVisibility = mExpandTabLayout.getVisibility();
        mExpandTabLayout.notifyTabUpdate();
        mExpandTabLayout.setVisibility(expandVisibility);
        int collapseVisibility = mCollapseTabLayout.getVisibility();
        mCollapseTabLayout.notifyTabUpdate();
        mCollapseTabLayout.setVisibility(collapseVisibility);
    }

    public PtSwitchTabLayout getExpandTabLayout() {
        return mExpandTabLayout;
    }

    public PtSwitchTabLayout getCollapseTabLayout() {
        return mCollapseTabLayout;
    }

    /**
     * Exposed as a plain ViewPager; both strips are bound to this same instance.
     */
    public ViewPager getContainer() {
        return mContainer;
    }

    /**
     * 父容器中当前可见高度明显小于view高度时需要展开
     */
    public boolean needExpandByParentContainer(View view) throws Throwable {
        // True when part of this container is on screen but its visible height is more than 10
        // pixels below view's height. For example, with view 500 high, a visible rect 480 high
        // gives 480 < 490, so true, while 495 gives false. It is false if view is null, has height
        // 0, or this container is fully clipped.
        Rect rect = new Rect();
        return view != null && view.getHeight() > 0 && getLocalVisibleRect(rect)
                && com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(rect)
                < view.getHeight() - 10;
    }

    /**
     * 根据子列表的滚动方向和首个可见位置判断是否需要展开
     */
    public boolean needExpandByCustomSubRecyclerViewScrolled(CustomSubRecyclerView recyclerView, int dy) throws Throwable {
        // A negative first visible position, or no layout manager, is taken as needing to expand.
        int firstVisiblePosition = recyclerView.getRawFirstVisiblePosition();
        if (firstVisiblePosition < 0) {
            return true;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return true;
        }
        // A positive dy never asks for expansion.
        if (dy > 0) {
            return false;
        }
        // Negative dy is checked further only while the first visible position is within the
        // header count; dy of 0 falls through to false.
        if (dy < 0 && firstVisiblePosition <= recyclerView.getHeaderCount()) {
            View firstChild = layoutManager.getChildAt(firstVisiblePosition);
            int headersHeight = 0;
            // Adds up the heights of the header views before the first visible position; at
            // position 0 the loop does not run and the sum stays 0.
            for (int i = 0; i < firstVisiblePosition; i++) {
                View headerView = recyclerView.getHeaderView(i);
                if (headerView != null) {
                    headersHeight += headerView.getHeight();
                }
            }
            // Only when no header height lies above does it test the first child: true if the
            // child is visible and fewer than 20 pixels of it are clipped. For example, a child
            // 200 high with 185 visible gives 15 < 20, so true.
            if (headersHeight == 0) {
                Rect rect = new Rect();
                if (firstChild.getLocalVisibleRect(rect) && firstChild.getHeight()
                        - com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(rect) < 20) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets the selected page index from onPageSelected before the tab states are updated.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * Both callbacks run from posted runnables, and only when a title bar view was passed in.
     */
    public interface OnTabStateChangedListener {
        // 标题栏由展开态变成收缩态或由收缩态变成展开态时进行回调
        void onTabStateChanged(boolean isExpand);
        // 标题栏显示或隐藏时进行回调
        void onTabVisibleChanged(boolean visible);
    }

    private OnTabSelectedListener mOnTabSelectedListener;
    private OnTabStateChangedListener mOnTabStateChangedListener;

    public void setOnTabSelected(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    /**
     * Only one listener of each kind is held; setting a new one replaces the old, and null removes
     * it.
     */
    public void setOnTabStageChangedListener(OnTabStateChangedListener listener) {
        mOnTabStateChangedListener = listener;
    }

    /**
     * Builds tab views from a list of DefaultDataHolder; mOnlyFirst chooses whether the second
     * title is shown or squeezed away.
     */
    public static class DefaultTabProvider implements PtSwitchTabLayout.TabProvider {
        List<DefaultDataHolder> mData;
        boolean mOnlyFirst;

        public DefaultTabProvider(List<DefaultDataHolder> data, boolean onlyFirst) {
            mData = data;
            mOnlyFirst = onlyFirst;
        }

        /**
         * A null list counts as zero items, so containerConfigValid rejects any adapter that has
         * pages.
         */
        public int getItemCount() {
            if (mData != null) {
                return mData.size();
            }
            return 0;
        }

        @Override
        public View createTabView(ViewGroup parent, int position, PagerAdapter adapter) {
            // Pages past the end of the list get a null tab view.
            if (mData == null || position >= mData.size()) {
                return null;
            }
            // homeStyle depends only on the list size (5 or fewer uses the home layout), so every
            // tab from one provider shares one layout.
            TabItemView itemView = new TabItemView(parent.getContext(), mOnlyFirst, mData.size() <= 5);
            itemView.bindData(mData.get(position));
            return itemView;
        }

        /**
         * A not-selected image takes the place of the first title in the default state;
         * mTextScale, 1.0 by default, is passed as the AUTextView scale rate.
         */
        public static class DefaultDataHolder {
            public Bitmap mFirstImageSelected;
            public Bitmap mFirstImageNotSelected;
            public String mFirstTitle;
            public String mSecondTitle;
            public float mTextScale = 1.0f;
        }
    }

    /**
     * Draws one tab and restyles it through applyStyle, both on setSelected and on
     * notifyTabUpdate.
     */
    static final class TabItemView extends LinearLayout implements PtTabUpdate {
        private DefaultTabProvider.DefaultDataHolder mDataHolder;
        private TextView firstTitleView;
        private CustomRoundTextView secondTitleView;
        private ImageView firstImageView;

        private boolean onlyFirst;
        private boolean homeStyle;

        public TabItemView(Context context, boolean onlyFirst, boolean homeStyle) {
            super(context);
            this.onlyFirst = onlyFirst;
            this.homeStyle = homeStyle;
            setupViews(context);
        }

        /**
         * Inflates with attach true into this view, so the ids below are looked up among the
         * inflated children.
         */
        private void setupViews(Context context) {
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            // 加载顶部tab布局
            if (!homeStyle) {
                LayoutInflater.from(context).inflate(R.layout.au_title_tab_view, this, true);
            } else {
                LayoutInflater.from(context).inflate(R.layout.au_title_tab_home_view, this, true);
            }
            // 关联tab布局中的视图对象
            firstImageView = (ImageView) findViewById(R.id.first_title_img);
            firstTitleView = (TextView) findViewById(R.id.first_title);
            secondTitleView = (CustomRoundTextView) findViewById(R.id.second_title);
            LinearLayout holder = (LinearLayout) findViewById(R.id.default_tab_holder);
            // Tabs that show a second title get extra bottom padding from a dimension resource.
            if (!onlyFirst) {
                holder.setPadding(holder.getPaddingLeft(), holder.getPaddingTop(),
                        holder.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.tab_holder_padding_bottom));
            }
        }

        /**
         * Null data is ignored, and any earlier binding stays.
         */
        public void bindData(DefaultTabProvider.DefaultDataHolder data) {
            if (data == null) {
                return;
            }
            mDataHolder = data;
            // The not-selected image decides the first look: with it, the image shows and the
            // title is GONE; without it, the first title text shows.
            if (mDataHolder.mFirstImageNotSelected != null) {
                firstTitleView.setVisibility(GONE);
                firstImageView.setVisibility(VISIBLE);
                firstImageView.setImageBitmap(mDataHolder.mFirstImageNotSelected);
            } else {
                firstImageView.setVisibility(GONE);
                firstTitleView.setVisibility(VISIBLE);
                firstTitleView.setText(data.mFirstTitle);
                if (firstTitleView instanceof AUTextView) {
                    ((AUTextView) firstTitleView).setScaleRate(data.mTextScale);
                }
            }
            if (!onlyFirst) {
                secondTitleView.setText(data.mSecondTitle);
                secondTitleView.setVisibility(VISIBLE);
                if(secondTitleView instanceof AUTextView){
                    ((AUTextView) secondTitleView).setScaleRate(data.mTextScale);
                }
            } else {
                // In first-only mode the second title is made INVISIBLE and given zero height and
                // top margin, so it takes no vertical space; layout params are created if none are
                // set.
                secondTitleView.setVisibility(INVISIBLE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) secondTitleView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                }
                lp.height = 0;
                lp.topMargin = 0;
                secondTitleView.setLayoutParams(lp);
            }
        }

        /**
         * Kept so that notifyTabUpdate can apply the last selection state again.
         */
        private boolean selected;

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
            // applyStyle reads mDataHolder, so bindData must have run with non-null data first.
            applyStyle(this.selected);
        }

        /**
         * Selected and unselected states each set image or text, weight and fixed colours, and
         * always reset the second title so the tab never keeps a mix of styles. An image hides the
         * first title as INVISIBLE, so the title still holds its space.
         */
        private void applyStyle(boolean selected) {
            if (selected) {
                // The selected state tests the selected image, while bindData tested the
                // not-selected one; a tab with only one of the two images switches between image
                // and text as its selection changes.
                if (mDataHolder.mFirstImageSelected != null) {
                    // 显示第一张图片
                    firstImageView.setVisibility(VISIBLE);
                    if (firstTitleView instanceof AUTextView) {
                        ((AUTextView) firstTitleView).setScaleRate(mDataHolder.mTextScale);
                    }
                    firstTitleView.setVisibility(INVISIBLE);
                    firstImageView.setImageBitmap(mDataHolder.mFirstImageSelected);
                } else {
                    firstTitleView.setTextColor(0xFF1677FF);
                    firstTitleView.setText(mDataHolder.mFirstTitle);
                    firstTitleView.setVisibility(VISIBLE);
                    firstImageView.setVisibility(GONE);
                    firstTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                    if (firstTitleView instanceof AUTextView) {
                        ((AUTextView) firstTitleView).setScaleRate(mDataHolder.mTextScale);
                    }
                }
                // Repeats the zero-height collapse from bindData, so first-only tabs stay flat
                // after every restyle.
                if (onlyFirst) {
                    secondTitleView.setVisibility(INVISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) secondTitleView.getLayoutParams();
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                    }
                    lp.height = 0;
                    lp.topMargin = 0;
                    secondTitleView.setLayoutParams(lp);
                } else {
                    secondTitleView.setWrapBackgroundColor(0xFF1677FF);
                    secondTitleView.setTextColor(0xFFFFFFFF);
                    secondTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                    if (secondTitleView instanceof AUTextView) {
                        ((AUTextView) secondTitleView).setScaleRate(mDataHolder.mTextScale);
                    }
                }
            } else {
                if (mDataHolder.mFirstImageNotSelected != null) {
                    // 显示第一张图片
                    firstImageView.setVisibility(VISIBLE);
                    if (firstTitleView instanceof AUTextView) {
                        ((AUTextView) firstTitleView).setScaleRate(mDataHolder.mTextScale);
                    }
                    firstTitleView.setVisibility(INVISIBLE);
                    firstImageView.setImageBitmap(mDataHolder.mFirstImageNotSelected);
                } else {
                    firstTitleView.setTextColor(0xFF333333);
                    firstTitleView.setText(mDataHolder.mFirstTitle);
                    firstTitleView.setVisibility(VISIBLE);
                    firstTitleView.setTypeface(Typeface.DEFAULT);
                    firstImageView.setVisibility(GONE);
                    if (firstTitleView instanceof AUTextView) {
                        ((AUTextView) firstTitleView).setScaleRate(mDataHolder.mTextScale);
                    }
                }
                // Only tabs that show a second title get its unselected background and text
                // styling.
                if (!onlyFirst) {
                    secondTitleView.setWrapBackgroundColor(0xFFF5F5F5);
                    secondTitleView.setTextColor(0xFF999999);
                    secondTitleView.setTypeface(Typeface.DEFAULT);
                    if (secondTitleView instanceof AUTextView) {
                        ((AUTextView) secondTitleView).setScaleRate(mDataHolder.mTextScale);
                    }
                } else {
                    secondTitleView.setVisibility(INVISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) secondTitleView.getLayoutParams();
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                    }
                    lp.height = 0;
                    lp.topMargin = 0;
                    secondTitleView.setLayoutParams(lp);
                }
            }
        }

        @Override
        public void notifyTabUpdate() {
            // Called through PtTabUpdate to apply the current style again, for example after the
            // data holder's fields change.
            applyStyle(selected);
        }
    }
}
