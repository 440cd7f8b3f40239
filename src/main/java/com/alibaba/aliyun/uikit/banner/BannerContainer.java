/*
 * Shows a horizontally paging banner whose page list reserves its first and last entries as wrap
 * pages, and snaps them without animation to the real page the code pairs with them: page 0 to
 * realCount, and page realCount + 1 to page 1. setBannerViews fills the list, builds either dot
 * indicators or an "n/total" text depending on bannerStyle, attaches the adapter and starts
 * auto-play. The container registers itself as the pager's page-change listener, so onPageSelected
 * moves the indicator and onPageScrollStateChanged does the snap and resyncs currentPosition.
 * Auto-play is a Runnable that reposts itself on the handler, shares currentPosition with those
 * callbacks and is cancelled on detach. Touches also open and close horizontal nested scrolling
 * through NestedScrollingChildHelper.
 */
package com.alibaba.aliyun.uikit.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerContainer extends LinearLayout implements ViewPager.OnPageChangeListener, NestedScrollingChild {
    public ViewPager viewPager;
    public LinearLayout indicatorLayout;
    public BannerPagerAdapter adapter;
    // style
    public int bannerStyle = 1;
    /**
     * Each auto-play run checks this flag, and the user's scrolling also changes it: a drag sets
     * it false, while settling or going idle sets it true.
     */
    public boolean autoPlay = false;
    /**
     * Delay in milliseconds between auto-play steps, passed to postDelayed.
     */
    public int autoPlayInterval = 5000;
    public int indicatorGravity = Gravity.CENTER;
    public String[] titles;
    /**
     * Applied as a raw rightMargin, so it is in pixels, not dp.
     */
    public int indicatorMargin = 10;
    /**
     * The selected dot also differs in size, 10dp wide against 2dp for the others.
     */
    public int selectedIndicatorRes = R.drawable.bg_black_banner_indicator;
    public int unselectedIndicatorRes = R.drawable.bg_oval_gray_400_full;
    // indicator
    public Handler handler = new Handler();
    /**
     * Number of real pages: the size of the list given to setBannerViews minus the two wrap pages,
     * so 5 views give 3.
     */
    public int realCount = 0;
    /**
     * Pager page that auto-play steps from; setBannerViews sets it to 1, and it is resynced to the
     * visible page whenever scrolling goes idle.
     */
    public int currentPosition;
    /**
     * Index into indicatorViews of the dot currently drawn as selected; initIndicators resets it
     * to 0.
     */
    public int selectedIndicator = 1;
    public List<ImageView> indicatorViews = new ArrayList<>();
    // banner views
    public List<View> bannerViews = new ArrayList<>();
    public OnBannerClickListener onBannerClickListener;
    public TextView numIndicator;
    /**
     * Optional outside listener; all three page-change callbacks are forwarded to it.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Holds the nested-scroll state; every NestedScrollingChild method here delegates to it.
     */
    public NestedScrollingChildHelper nestedScrollingHelper;

    public BannerContainer(Context context) {
        super(context);
        nestedScrollingHelper = new NestedScrollingChildHelper(this);
        initView(context);
    }

    public BannerContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        nestedScrollingHelper = new NestedScrollingChildHelper(this);
        initView(context);
    }

    public BannerContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        nestedScrollingHelper = new NestedScrollingChildHelper(this);
        initView(context);
    }

    /**
     * Advances one page and reposts itself, so once posted it keeps looping until a run finds
     * autoPlay false or realCount below 2, or the callback is removed. With realCount 3,
     * currentPosition % 4 + 1 steps 1 to 2, 2 to 3, 3 to 4 and 4 back to 1. A step that lands on
     * page 1 jumps without animation, and every other step animates.
     */
    public final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoPlay && realCount > 1) {
                // Takes the same monitor as setBannerViews, so a step cannot run on another thread
                // while the list and realCount are being replaced.
                synchronized (BannerContainer.this) {
                    currentPosition = currentPosition % (realCount + 1) + 1;
                    // The adapter count is realCount + 2 and the step above yields at most
                    // realCount + 1, so this check passes; the repost happens only inside it.
                    if (currentPosition < viewPager.getAdapter().getCount()) {
                        if (currentPosition == 1) {
                            viewPager.setCurrentItem(currentPosition, false);
                        } else {
                            viewPager.setCurrentItem(currentPosition);
                        }
                        handler.postDelayed(autoPlayRunnable, autoPlayInterval);
                    }
                }
            }
        }
    };

    /**
     * Rebuilds one ImageView per real page, with the first one selected. Every view goes into
     * indicatorViews, so onPageSelected can index them by real page, but addIndicatorView decides
     * whether each one is also placed in indicatorLayout.
     */
    private void initIndicators() {
        indicatorViews.clear();
        indicatorLayout.removeAllViews();
        // the first indicator starts out selected
        selectedIndicator = 0;
        // indicator
        for (int i = 0; i < realCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams params;
            // The selected dot is 10dp by 2dp and the others are 2dp square; onPageSelected keeps
            // this by re-adding views with new params.
            if (i == 0) {
                params = new LayoutParams(UiKitUtils.dp2px(getContext(), 10), UiKitUtils.dp2px(getContext(), 2));
                params.rightMargin = indicatorMargin;
                imageView.setImageResource(selectedIndicatorRes);
            } else {
                params = new LayoutParams(UiKitUtils.dp2px(getContext(), 2), UiKitUtils.dp2px(getContext(), 2));
                params.rightMargin = indicatorMargin;
                imageView.setImageResource(unselectedIndicatorRes);
            }
            addIndicatorView(imageView, i, params);
            indicatorViews.add(imageView);
        }
        // A single real page needs no indicator, so the row is hidden. For later, longer lists,
        // the setBannerStyle call that setBannerViews makes before this one shows the row again.
        if (realCount == 1) {
            indicatorLayout.setVisibility(GONE);
        }
    }

    /**
     * 重新计时
     */
    private void restartAutoPlay() {
        // Removing first keeps at most one pending run, so repeated calls restart the interval
        // instead of stacking runs; nothing happens while autoPlay is false.
        if (autoPlay) {
            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable, autoPlayInterval);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the auto-play loop when the view is attached to a window again.
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending runs so the handler stops paging a detached view.
        handler.removeCallbacks(autoPlayRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return this.nestedScrollingHelper
            .dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return this.nestedScrollingHelper.dispatchNestedScroll(dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch sequence opens a horizontal nested scroll on ACTION_DOWN and closes it on
        // ACTION_UP or ACTION_CANCEL, before normal dispatch runs.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startNestedScroll(ViewCompat.SCROLL_AXIS_HORIZONTAL);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopNestedScroll();
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollingHelper.isNestedScrollingEnabled();
    }

    /**
     * Receives the tapped page view and its real index, which is the pager position minus one.
     */
    public interface OnBannerClickListener {
        void OnBannerClick(View view, int position);
    }

    /**
     * Only styles 1 and 4 place dots in the row; for other styles the view is created but never
     * attached.
     */
    public final void addIndicatorView(ImageView imageView, int position, ViewGroup.LayoutParams params) {
        if (bannerStyle == 1 || bannerStyle == 4) {
            indicatorLayout.addView(imageView, position, params);
        }
    }

    public final void initView(Context context) {
        // Inflates into this container, so the pager, the dot row and the number text are children
        // looked up by id; every constructor calls this after creating the helper.
        LayoutInflater.from(context).inflate(R.layout.widget_banner_container, this);
        this.viewPager = findViewById(R.id.viewpager);
        this.indicatorLayout = findViewById(R.id.indicator);
        this.numIndicator = findViewById(R.id.numIndicator);
    }

    /**
     * Forwards the event first, then moves the dot highlight for styles 1 and 4 or rewrites the
     * number text for style 2.
     */
    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        if (bannerStyle == 1 || bannerStyle == 4) {
            int count = indicatorViews.size();
            // Position 0 is excluded, so landing on the leading wrap page changes no dot until the
            // idle snap selects page realCount.
            if (null != indicatorViews && count > 0 && position > 0 && position < realCount + 2) {
                // Maps pager position to dot index: with realCount 3, positions 1, 2 and 3 give 0,
                // 1 and 2, and the trailing wrap page 4 gives 0.
                int i = (position - 1) % realCount;
                indicatorViews.get(selectedIndicator).setImageResource(unselectedIndicatorRes);
                indicatorViews.get(i).setImageResource(selectedIndicatorRes);
                // Each dot is removed and added back at its own index with new params, which is
                // how its size changes: the old dot drops to 2dp wide and the new one grows to
                // 10dp. If both indexes match, the second pair wins and the dot stays wide.
                indicatorLayout.removeView(indicatorViews.get(selectedIndicator));
                LayoutParams params = new LayoutParams(UiKitUtils.dp2px(getContext(), 2),
                    UiKitUtils.dp2px(getContext(), 2));
                params.rightMargin = indicatorMargin;
                indicatorLayout.addView(indicatorViews.get(selectedIndicator), selectedIndicator, params);

                indicatorLayout.removeView(indicatorViews.get(i));
                LayoutParams params1 = new LayoutParams(UiKitUtils.dp2px(getContext(), 10),
                    UiKitUtils.dp2px(getContext(), 2));
                params1.rightMargin = indicatorMargin;
                indicatorLayout.addView(indicatorViews.get(i), i, params1);
                selectedIndicator = i;
            }
        }
        if (bannerStyle == 2) {
            // Maps the wrap pages to the real page they stand for: with realCount 3, page 4 shows
            // 1/3 and page 0 shows 3/3.
            if (position > realCount) {
                position = 1;
            } else if (position < 1) {
                position = realCount;
            }
            numIndicator.setText(position + "/" + realCount);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag clears autoPlay, so a pending run neither pages nor reposts; settling and idle
        // set it again.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // When scrolling stops on a wrap page, jumps without animation to its paired real
                // page: with realCount 3, page 0 goes to 3 and page 4 goes to 1. currentPosition
                // then takes the visible page, so the next auto-play step starts from it.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(realCount, false);
                } else if (viewPager.getCurrentItem() == realCount + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                currentPosition = viewPager.getCurrentItem();
                autoPlay = true;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                autoPlay = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                autoPlay = true;
                break;
        }
        // Forwarded after the snap, so the outside listener already sees the adjusted current
        // item.
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Only ever shows views: styles 1 and 4 show the dot row and style 2 shows the number text. No
     * branch hides the other view, and any other value changes only the field.
     */
    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        switch (bannerStyle) {
            case 1:
                indicatorLayout.setVisibility(VISIBLE);
                break;
            case 2:
                numIndicator.setVisibility(VISIBLE);
                break;
            case 4:
                indicatorLayout.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * set BannerList
     */
    public void setBannerViews(List<View> views) {
        synchronized (this) {
            // Needs at least three views, one real page plus two wrap pages. A shorter list leaves
            // every field and view unchanged, although nested scrolling is still enabled below.
            if (views.size() != 0 && views.size() >= 3) {
                realCount = views.size() - 2;
                bannerViews.clear();
                bannerViews.addAll(views);

                setBannerStyle(bannerStyle);
                // Style 5 builds the indicator list like 1 and 4, but addIndicatorView never
                // attaches it; style 2 starts its text at the first real page.
                switch (bannerStyle) {
                    case 1:
                    case 5:
                    case 4:
                        initIndicators();
                        break;
                    case 2:
                        numIndicator.setText("1/" + realCount);
                        break;
                    default:
                        break;
                }

                currentPosition = 1;
                // The adapter and the listener registration are created once and reused for later
                // lists. Because getItemPosition returns POSITION_NONE, the notify call makes the
                // pager rebuild every page.
                if (adapter == null) {
                    adapter = new BannerPagerAdapter();
                    viewPager.setAdapter(adapter);
                    viewPager.addOnPageChangeListener(this);
                } else {
                    adapter.notifyDataSetChanged();
                }

                viewPager.setFocusable(true);
                // Opens on page 1, the first real page, not on a wrap page.
                viewPager.setCurrentItem(1);
                // A value of -1 leaves the row's existing gravity in place.
                if (indicatorGravity != -1) {
                    indicatorLayout.setGravity(indicatorGravity);
                }
                // Restarts the timer, so the first step comes a full interval after the new list
                // is shown.
                restartAutoPlay();
            }
        }
        // Runs on every call, including when the list was too short.
        this.nestedScrollingHelper.setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.nestedScrollingHelper.stopNestedScroll();
    }

    /**
     * Serves bannerViews directly as the pages, so its count includes both wrap pages.
     */
    public class BannerPagerAdapter extends PagerAdapter {
        /**
         * Tracks the page the pager last made primary; it is separate from the container's
         * currentPosition, which auto-play uses.
         */
        public int currentPosition = 1;

        @Override
        public int getCount() {
            return bannerViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The stored view itself is added and returned, so isViewFromObject can compare by
            // identity.
            container.addView(bannerViews.get(position));
            View view = bannerViews.get(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (onBannerClickListener != null) {
                        // Reports position - 1, so real pages 1 to realCount arrive as 0 to
                        // realCount - 1.
                        onBannerClickListener.OnBannerClick(arg0, position-1);
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // On notifyDataSetChanged this marks every page as gone, forcing destroyItem and
            // instantiateItem for all pages.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentPosition = position;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }
    }
}
