/*
 * Wraps one content view between a pull-down refresh header and a push-up load-more footer, moving
 * all three to follow the user's drag. onInterceptTouchEvent decides from the content's scroll
 * position whether a gesture belongs to the header or the footer. When the JavaScript feature is
 * on, it also asks an embedded web view for its scrollable regions and leaves touches inside them
 * to the page. onTouchEvent then hands the gesture to handlePullTouchEvent or
 * handlePushTouchEvent. Pull moves go through updateHeaderPosition, which shifts header and
 * content together and keeps mCurrentTargetOffsetTop equal to the header's top; release animates
 * to the refresh position, to the second floor, or back to mOriginalOffsetTop. Push moves set
 * mPushDistance, which onLayout and updateFooterPosition turn into footer and content positions,
 * and release may call onLoadMore. Pull refresh, load more and second floor all start disabled and
 * must be switched on with their setters.
 */
package com.taobao.windmill.bundle.container.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ValueCallback;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.taobao.windmill.bundle.container.utils.AppNameUtils;
import com.taobao.windmill.bundle.container.utils.FeatureConfig;
import com.uc.webview.export.WebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The children are the header and footer built in the constructor plus other children; only the
 * first child that is neither of those becomes mTarget and is measured and laid out as content.
 */
@SuppressLint("ClickableViewAccessibility")
public class WMLSwipeRefreshLayout extends ViewGroup {
    /**
     * Converted with mDensity in the constructor; at density 3 this is 216 px, which also becomes
     * the default mTotalDragDistance.
     */
    private final static int HEADER_VIEW_HEIGHT = 72; // dp
    private final static int FOOTER_VIEW_HEIGHT = 50; //dp
    /**
     * Becomes mMaxPushDistance; at density 2 that is 200 px, and the footer is measured this tall
     * so it can be pulled out up to that distance.
     */
    private final static int FOOTER_VIEW_MAX_HEIGHT = 100; //dp
    private static final String TAG = "TBSwipeRefreshLayout";
    /**
     * Shared by the DecelerateInterpolator of the header return, refresh, bottom and footer
     * animations; startScaleUpAnimation uses none.
     */
    private final static float DECELERATE_INTERPOLATION_FACTOR = 2f;
    /**
     * Sentinel for mActivePointerId, set on up or cancel and by getPointerIndex when the tracked
     * id is no longer in the event.
     */
    private final static int INVALID_POINTER = -1;
    /**
     * Default for mDragRate; setDragRate only accepts values strictly between 0 and 1, so a rate
     * of 1 is only ever this default.
     */
    private final static float DRAG_RATE = 1f;
    /**
     * Milliseconds for the return-to-start, move-to-refresh and move-to-bottom header animations;
     * the footer animation uses a fixed 150 ms instead.
     */
    private final static int ANIMATE_TO_START_DURATION = 300;
    private final static int ANIMATE_TO_TRIGGER_DURATION = 300;
    private final static int ANIMATE_TO_BOTTOM_DURATION = 300;
    /**
     * At density 2 the default second floor distance is 144 + 40 = 184 px, i.e. 40 px beyond the
     * default refresh distance.
     */
    private final static int MIN_GAP_DISTANCE_TO_SECOND_FLOOR = 20;  // dp
    /**
     * In pixels; it is the boundary between PULL_TO_REFRESH and RELEASE_TO_REFRESH and the
     * denominator of the header progress.
     */
    private int mTotalDragDistance = -1;  // 松手刷新距离
    private int mSecondFloorDistance = -1; // 到二楼距离，必须大于totalDragDistance MIN_GAP_DISTANCE_TO_SECOND_FLOOR
    /**
     * When true the content keeps its computed top and the refresh resting position is reduced by
     * mRefreshOffset; when false the content is laid out mRefreshOffset higher instead.
     */
    private boolean mEnableTargetOffset = true;
    /**
     * Picked lazily by ensureTarget, which only assigns it while it is null, so once found it
     * stays the same view.
     */
    private View mTarget; // 滚动刷新的内容块
    private RefreshHeader mHeaderView; // 下拉刷新头
    /**
     * Recomputed in every onMeasure and read by getChildDrawingOrder; -1 means the header was not
     * found among the children.
     */
    private int mHeaderViewIndex = -1; // 下拉刷新头 view 的index
    private OnPullRefreshListener mPullRefreshListener; // 下拉监听
    /**
     * Receives onReachWmlPullRefreshDistance during pull moves, onMotionEventUp on pull release,
     * and onRefresh together with mPullRefreshListener.
     */
    private OnWmlPullRefreshListener onWmlPullRefreshListener; // wml 下拉监听

    private LoadMoreFooter mFooterView; // 加载更多页尾
    private int mFooterViewIndex = -1; // 加载更多 footer view 的index
    private OnPushLoadMoreListener mOnPushLoadMoreListener; // 上拉加载监听

    /**
     * All three switches are cleared in the constructor and change only through enablePullRefresh,
     * enableLoadMore and enableSecondFloor.
     */
    private boolean mPullRefreshEnabled; // 下拉刷新的开关
    private boolean mLoadMoreEnabled; // 加载更多的开关
    private boolean mSecondFloorEnabled; // 二楼的开关
    /**
     * When false, onLayout uses a pull distance of 0, so a layout pass places the content as if
     * the header were at rest.
     */
    private boolean mTargetScrollWithLayout = true; // 滚动刷新的内容块是否跟着布局一起滚动

    /**
     * Y values are read through this id instead of a fixed index, so the drag keeps following one
     * finger when others go down or up.
     */
    private int mActivePointerId = INVALID_POINTER; // 多指触控时ActivePointerId
    /**
     * Set by onInterceptTouchEvent once a move passes mTouchSlop; pull and push moves only
     * reposition the header or footer while it is true.
     */
    private boolean mIsBeingDragged; // 是否正在拖动

    /**
     * Baseline for both the slop check in onInterceptTouchEvent and the push distance in
     * handlePushTouchEvent.
     */
    private float mInitialMotionY; // 手指第一次接触屏幕的Y变量
    private float mLastMotionY; // MOVE事件前上一个事件手指的Y变量
    private float mDragRate = DRAG_RATE; // 拖动比例
    /**
     * Separate from the header state; mRefreshListener reads it when an animation ends to choose
     * between REFRESHING and snapping back to rest.
     */
    private boolean mRefreshing; // 正在刷新中的标志位
    protected int mFrom; // 回滚Animation起点mCurrentTargetOffsetTop
    /**
     * updateHeaderPosition keeps this equal to mHeaderView.getTop(); the current pull distance is
     * this value minus mOriginalOffsetTop.
     */
    protected int mCurrentTargetOffsetTop;  // headerView到顶部距离
    /**
     * Set to minus the header's measured height plus mRefreshOffset; the header is measured as
     * tall as the display, so a 2000 px display with no offset gives -2000 and the header's bottom
     * rests at the layout top.
     */
    protected int mOriginalOffsetTop; // headerView到顶部距离
    /**
     * Without this flag every measure pass would reset mCurrentTargetOffsetTop and pull a dragged
     * or refreshing header back to rest.
     */
    private boolean mOriginalOffsetCalculated; // 第一次计算mOriginalOffsetTop标志位
    protected DisplayMetrics mDisplayMetrics;
    protected float mDensity;

    /*下拉头的宽、高*/
    protected int mHeaderViewWidth;
    protected int mHeaderViewHeight;

    /*尾页的宽、高*/
    protected int mFooterViewWidth;
    protected int mFooterViewHeight;

    private DecelerateInterpolator mDecelerateInterpolator; // 回弹动画插值器
    /**
     * Decides whether the next refresh animation to end will call onRefresh on the listeners.
     */
    private boolean mNotify; // 回调标志位
    protected int mTouchSlop; // 判定为拖动的最小移动像素数
    /**
     * In pixels; it lowers the header's resting top and changes the content offset depending on
     * mEnableTargetOffset.
     */
    protected int mRefreshOffset; // 刷新偏移量

    /**
     * Set only when a footer release animation ends above zero with a listener; setLoadMore(false)
     * animates the footer back only while it is true.
     */
    private boolean mLoadingMore; // 是否在loadMore中
    /**
     * Caps mPushDistance during a push and is also the footer's measured height.
     */
    private int mMaxPushDistance; // 最大加载更多距离
    /**
     * onLayout subtracts this from both the content top and the footer top, so a positive push
     * lifts both by the same amount.
     */
    private int mPushDistance; // 记录上拉Push的距离

    /**
     * setAutoRefreshing posts setRefreshing(false) this many milliseconds after its refresh
     * animation ends.
     */
    private long mAutoRefreshDuration = 2000; // 自动刷新saving时长默认2s，可自定义
    /**
     * Set when a second finger goes down during a pull and cleared on release; it switches
     * handlePullTouchEvent to the accumulated distance bookkeeping below.
     */
    private boolean mIsMultiPointer = false; // 是否多指触控
    /**
     * Y of the DOWN seen by onInterceptTouchEvent; with one finger the pull distance is currentY
     * minus this.
     */
    private int mStartY; // MoveEvent中记录第一次的Y
    private int mPositionY = 0;
    private int mPrePositionY = 0;
    private int mPreActivePointerId = -1;
    /**
     * With several fingers, a newly active pointer continues from mPreDistance, so the pull does
     * not jump when the tracked finger changes.
     */
    private int mDistance; // 滑动的总位移
    private int mPreDistance; // 滑动的前一次个总位移
    private int mPullDownDistance = 0;

    /**
     * Cached display height, compared in onMeasure to notice a change in display height.
     */
    private int heightPixels = -1; // 缓存屏幕大小
    /**
     * Null until the JavaScript callback arrives; a non-null value stops further queries until the
     * next ACTION_DOWN clears it.
     */
    private String mWebviewResult;
    /**
     * Its screen position is subtracted from raw touch coordinates before they are compared with
     * the page regions.
     */
    private View mScrollerWebView; // 可滚动区域所在的webview
    /**
     * Refilled by the JavaScript callback and cleared on each ACTION_DOWN, so it only describes
     * regions reported during the current gesture.
     */
    private volatile List<WMLAScrollerInfo> mWmlAScrollerInfos = new ArrayList<>(); // 活动所有的区域

    /**
     * End listener shared by refresh start and stop animations. It notifies listeners only when
     * mNotify is set, and it re-reads the header top so later moves start from the real position.
     */
    private Animator.AnimatorListener mRefreshListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mRefreshing) {
                if (mNotify) {
                    if (mPullRefreshListener != null) {
                        mPullRefreshListener.onRefresh();
                    }
                    if (onWmlPullRefreshListener != null) {
                        onWmlPullRefreshListener.onRefresh();
                    }
                }
                mHeaderView.changeToState(RefreshHeader.RefreshState.REFRESHING);
            } else {
                // Moves the header by whatever distance remains to its resting top, e.g. from
                // -1990 to -2000 is an offset of -10.
                updateHeaderPosition(mOriginalOffsetTop - mCurrentTargetOffsetTop);
            }
            mCurrentTargetOffsetTop = mHeaderView.getTop();
            updatePullListenerCallBack();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * One rectangle from the page's getBoundingClientRect, in the page's CSS pixels relative to
     * the web view.
     */
    class WMLAScrollerInfo implements Serializable {
        float top;
        float left;
        float bottom;
        float right;

        @Override
        public String toString() {
            return "WMLAScrollerInfo{" +
                    "top=" + top +
                    ", left=" + left +
                    ", bottom=" + bottom +
                    ", right=" + right +
                    '}';
        }
    }

    // 当前wml下拉距离
    private int wmlPullRefreshDistance = 0;

    /**
     * Takes dp and stores pixels, e.g. 60 at density 3 becomes 180. A positive value, with the
     * feature flag, turns on the web region query; the value is also the threshold for
     * onReachWmlPullRefreshDistance and the cap used while preventDefault is set.
     */
    public void setWmlPullRefreshDistance(int wmlPullRefreshDistance) {
        this.wmlPullRefreshDistance = (int) (wmlPullRefreshDistance * mDensity);
    }

    public void setOnWmlPullRefreshListener(OnWmlPullRefreshListener onWmlPullRefreshListener) {
        this.onWmlPullRefreshListener = onWmlPullRefreshListener;
    }

    /**
     * Latched true when a touch lands in a web region and cleared only on UP or CANCEL seen by
     * onInterceptTouchEvent; while true that method returns false for every event.
     */
    private boolean isTouchInScrollView = false;

    /**
     * 拖动事件的down和tmove是否阻止
     */
    private boolean preventDefault = false;

    /**
     * While true, a pull is capped at wmlPullRefreshDistance and its release neither starts a
     * refresh nor animates back; the pull release that sees it resets it to false.
     */
    public void setPreventDefault(boolean preventDefault) {
        this.preventDefault = preventDefault;
    }

    public WMLSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Sizes are converted from dp before the header and footer are built; createFooterView reads
     * mFooterViewHeight, so the size conversion must come first.
     */
    public WMLSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mDisplayMetrics = getResources().getDisplayMetrics();
        mDensity = mDisplayMetrics.density;
        mPullRefreshEnabled = false;
        mLoadMoreEnabled = false;
        mSecondFloorEnabled = false;

        if (mSecondFloorEnabled && !mPullRefreshEnabled) {
            Log.e(TAG, "Cannot enable second floor when pull to refresh disabled!");
            return;
        }

        // The header width comes from the display, so the header spans the whole screen width
        // whatever width this view has.
        mHeaderViewWidth = mDisplayMetrics.widthPixels;
        mHeaderViewHeight = (int) (HEADER_VIEW_HEIGHT * mDensity);

        mFooterViewWidth = mDisplayMetrics.widthPixels;
        mFooterViewHeight = (int) (FOOTER_VIEW_HEIGHT * mDensity);

        mDecelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // No listeners exist yet during construction; setOnPullRefreshListener and
        // setOnPushLoadMoreListener forward them to the header and footer later.
        createHeaderView();
        createFooterView();

        // Makes the framework call getChildDrawingOrder, which draws the header and footer above
        // the content.
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);

        mRefreshOffset = 0;
        // Default refresh distance equals the header height, and the second floor distance sits
        // MIN_GAP_DISTANCE_TO_SECOND_FLOOR beyond it.
        mTotalDragDistance = (int) (HEADER_VIEW_HEIGHT * mDensity);
        mSecondFloorDistance = (int) (mTotalDragDistance + MIN_GAP_DISTANCE_TO_SECOND_FLOOR * mDensity);
        mMaxPushDistance = (int) (FOOTER_VIEW_MAX_HEIGHT * mDensity);
        // Remembered so onMeasure can tell when the display height has changed since construction.
        heightPixels = mDisplayMetrics.heightPixels;
    }

    /**
     * onLayout places the header from mCurrentTargetOffsetTop and does not read these
     * RelativeLayout rules.
     */
    private void createHeaderView() {
        mHeaderView = new WMLRefreshHeader(getContext());
        if (mPullRefreshListener != null) {
            mHeaderView.setPullRefreshListener(mPullRefreshListener);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mHeaderView, lp);
    }

    /**
     * The footer starts with mFooterViewHeight as its layout height, but onMeasure later measures
     * it mMaxPushDistance tall.
     */
    private void createFooterView() {
        mFooterView = new WMLLoadMoreFooter(getContext());
        if (mOnPushLoadMoreListener != null) {
            mFooterView.setPushLoadMoreListener(mOnPushLoadMoreListener);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mFooterView, lp);
    }

    /**
     * Draws the header second to last and the footer last, shifting the other children forward.
     * With header at 0, footer at 1 and content at 2: i = 0 gives 2 (content), i = 1 gives 0
     * (header), i = 2 gives 1 (footer).
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (mHeaderViewIndex >= 0 || mFooterViewIndex >= 0) {
            if (i == childCount - 2) {
                return mHeaderViewIndex;
            } else if (i == childCount - 1) {
                return mFooterViewIndex;
            } else {
                int bigIndex = mFooterViewIndex > mHeaderViewIndex ? mFooterViewIndex : mHeaderViewIndex;
                int smallIndex = mFooterViewIndex < mHeaderViewIndex ? mFooterViewIndex : mHeaderViewIndex;
                if (i >= smallIndex && i < bigIndex - 1) {
                    return i + 1;
                } else if (i >= bigIndex || i == bigIndex - 1) {
                    return i + 2;
                }
            }
        }
        return i;
    }

    /**
     * The content is measured to this view's size minus padding. The header is measured
     * display-width by display-height and the footer footer-width by mMaxPushDistance. Measuring
     * also fixes the resting offset on the first pass and caches child indices for drawing order.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mTarget == null) {
            ensureTarget();
        }
        if (mTarget == null) {
            return;
        }
        //设置child的大小
        mTarget.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft()
                - getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(mHeaderViewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mDisplayMetrics.heightPixels, MeasureSpec.EXACTLY));

        mFooterView.measure(MeasureSpec.makeMeasureSpec(mFooterViewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mMaxPushDistance, MeasureSpec.EXACTLY));

        // 华为机型屏幕高度变化后重新计算下拉头初始位置
        if ("huawei".equalsIgnoreCase(Build.BRAND) && heightPixels != -1 && mDisplayMetrics.heightPixels != heightPixels && mCurrentTargetOffsetTop == -heightPixels) {
            mCurrentTargetOffsetTop = mOriginalOffsetTop = -mHeaderView.getMeasuredHeight() + mRefreshOffset;
            heightPixels = mDisplayMetrics.heightPixels;
        }

        if (!mOriginalOffsetCalculated) {
            mOriginalOffsetCalculated = true;
            mCurrentTargetOffsetTop = mOriginalOffsetTop = -mHeaderView.getMeasuredHeight() + mRefreshOffset;
            // On the first measure the listener hears a distance of 0.
            updatePullListenerCallBack();
        }

        // bringToFront in updateHeaderPosition and updateFooterPosition moves these views to the
        // end of the child list, so the indices are searched again each time.
        mHeaderViewIndex = -1;
        // Get the index of the header view.
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) == mHeaderView) {
                mHeaderViewIndex = index;
                break;
            }
        }

        mFooterViewIndex = -1;
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) == mFooterView) {
                mFooterViewIndex = index;
                break;
            }
        }
    }

    /**
     * Rebuilds every position from the shared offsets, so moves made earlier with
     * offsetTopAndBottom survive a layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (getChildCount() == 0) {
            return;
        }
        if (mTarget == null) {
            ensureTarget();
        }
        if (mTarget == null) {
            return;
        }
        //目标控件位置发生偏移
        int distance = mCurrentTargetOffsetTop + mHeaderView.getMeasuredHeight();
        //滚动刷新的内容块位置不跟随布局变化
        if (!mTargetScrollWithLayout) {
            distance = 0;
        }
        final View child = mTarget;
        final int childLeft = getPaddingLeft();
        final int childTop = distance + getPaddingTop() - mPushDistance;
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();
        if (mEnableTargetOffset) {
            // The top stays at childTop and the bottom is pulled up by mRefreshOffset; the other
            // branch moves the whole content up by mRefreshOffset.
            child.layout(childLeft, childTop, childLeft + childWidth, childTop - mRefreshOffset + childHeight);
        } else {
            //抵消滚动刷新的内容块往下移动的高度
            child.layout(childLeft, childTop - mRefreshOffset, childLeft + childWidth, childTop - mRefreshOffset + childHeight);
        }
        // The header is laid out display-height tall with its top at the shared offset.
        mHeaderView.layout(0, mCurrentTargetOffsetTop, mHeaderViewWidth, mCurrentTargetOffsetTop + mDisplayMetrics.heightPixels);
        //如果不使用二楼样式
        if (!mSecondFloorEnabled && mHeaderView.getSecondFloorView() != null) {
            mHeaderView.getSecondFloorView().setVisibility(View.GONE);
        }
        // With no push the footer's top is at this view's bottom edge, just out of sight; a push
        // of 120 raises it to height - 120.
        mFooterView.layout(0, height - mPushDistance, mFooterViewWidth, height + mMaxPushDistance - mPushDistance);
    }

    /**
     * Decides whether this view takes over the gesture; it returns mIsBeingDragged, so events only
     * go to onTouchEvent after a move passes the slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        try {
            // A failed query is only logged, so touch handling carries on without region data.
            if (FeatureConfig.enablePullRefreshJS() && wmlPullRefreshDistance > 0) {
                getWebviewScrollerViewInfo(ev);
            }
        } catch (Exception e) {
            Log.e(TAG, "onInterceptTouchEvent: ", e);
        }

        int action = MotionEventCompat.getActionMasked(ev);
        boolean isChildScrollToTop = false;
        boolean isChildScrollToBottom = false;

        if (mPullRefreshEnabled) {
            isChildScrollToTop = isChildScrollToTop(ev);
        }

        // A header in any state other than NONE keeps the pull path active even after the content
        // has moved off its top.
        if (!isChildScrollToTop && mHeaderView.getCurrentState() != RefreshHeader.RefreshState.NONE) {
            isChildScrollToTop = true;
        }

        // During the second floor states the pull path is turned off.
        if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.SECOND_FLOOR_START
                || mHeaderView.getCurrentState() == RefreshHeader.RefreshState.SECOND_FLOOR_END) {
            isChildScrollToTop = false;
        }

        if (mLoadMoreEnabled) {
            isChildScrollToBottom = isChildScrollToBottom(ev);
        }

        // A footer in any state other than NONE keeps the push path active.
        if (!isChildScrollToBottom && mFooterView.getCurrentState() != LoadMoreFooter.LoadMoreState.NONE) {
            isChildScrollToBottom = true;
        }

        // When neither edge applies, the whole event goes to the content.
        if (!isChildScrollToTop && !isChildScrollToBottom) {
            return false;
        }

        // The web regions come in web-page CSS pixels relative to the web view and are converted
        // with dip2px before being compared with the touch relative to the web view's position on
        // screen. A touch inside any region lets the whole gesture pass to the page.
        if (mWmlAScrollerInfos != null && !mWmlAScrollerInfos.isEmpty()) {
            Log.d(TAG, "onInterceptTouchEvent: " + mWmlAScrollerInfos);
            int[] webViewOnScreen = new int[2];
            if (mScrollerWebView != null) {
                mScrollerWebView.getLocationOnScreen(webViewOnScreen);
            }
            for (WMLAScrollerInfo info : mWmlAScrollerInfos) {
                if (info != null
                        && ev != null
                        && ev.getRawY() - webViewOnScreen[1] >= AppNameUtils.dip2px(info.top)
                        && ev.getRawY() - webViewOnScreen[1] <= AppNameUtils.dip2px(info.bottom)
                        && ev.getRawX() - webViewOnScreen[0] >= AppNameUtils.dip2px(info.left)
                        && ev.getRawX() - webViewOnScreen[0] <= AppNameUtils.dip2px(info.right)
                        ) {
                    Log.d(TAG, "onInterceptTouchEvent: " + info.toString());
                    isTouchInScrollView = true;
                }
            }
        }

        // Clears the latch at the end of each gesture so the next gesture is tested again.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouchInScrollView = false;
        }

        if (isTouchInScrollView) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Recorded on every DOWN and used by handlePullTouchEvent for the single-finger
                // pull distance.
                mStartY = (int) ev.getY();
                final int index = MotionEventCompat.getActionIndex(ev);
                // A pointer is adopted only when none is tracked, so a DOWN never replaces an
                // existing active pointer.
                if (mActivePointerId == INVALID_POINTER) {
                    mActivePointerId = MotionEventCompat.getPointerId(ev, index);
                    mLastMotionY = ev.getY();
                    mPreActivePointerId = mActivePointerId;
                }
                mIsBeingDragged = false;
                final float initialDownY = getMotionEventY(ev, mActivePointerId);
                // -1 means the tracked pointer id is not in this event.
                if (initialDownY == -1) {
                    return false;
                }
                mInitialMotionY = initialDownY;
                if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.REFRESHING) {
                }

                // A new touch while the footer is LOADING asks setLoadMore(false) to slide it
                // back, which only happens while mLoadingMore is set.
                if (mFooterView.getCurrentState() == LoadMoreFooter.LoadMoreState.LOADING) {
                    setLoadMore(false);
                }
                break;

            case MotionEventCompat.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == INVALID_POINTER) {
                    Log.e(TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
                    return false;
                }

                final float y = getMotionEventY(ev, mActivePointerId);
                if (y == -1) {
                    return false;
                }
                // isChildScrollToBottom returns false whenever the content is at its top, so at
                // most one branch can match. With a slop of 24, a DOWN at 500 and a move to 530
                // gives a yDiff of 30 on the top branch and starts a drag.
                if (isChildScrollToBottom(ev)) {
                    //获取手指滑动的距离大于TOUCH_SLOP才记为true
                    final float yDiff = mInitialMotionY - y;
                    if (yDiff > mTouchSlop && !mIsBeingDragged) {
                        mIsBeingDragged = true;
                    }
                } else if (isChildScrollToTop(ev)) {
                    final float yDiff = y - mInitialMotionY;
                    //获取手指滑动的距离大于TOUCH_SLOP才记为true
                    if (yDiff > mTouchSlop && !mIsBeingDragged) {
                        mIsBeingDragged = true;
                    } else if (yDiff < 0 && mHeaderView.getCurrentState() == RefreshHeader.RefreshState.REFRESHING) {
                        setRefreshing(false);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            default:
                break;
        }
        // Once true, this view intercepts and the rest of the gesture goes to onTouchEvent.
        return mIsBeingDragged;

    }

    /*
     * 获取webview中可滚动区域信息
     * */
    private void getWebviewScrollerViewInfo(MotionEvent event) {

        // Each new gesture forgets the old regions and allows a fresh query.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mWebviewResult = null;
            mWmlAScrollerInfos.clear();
        }

        if (mTarget != null && mTarget instanceof ViewGroup && mWebviewResult == null) {
            for (int i = 0; i < ((ViewGroup) mTarget).getChildCount(); i++) {
                final View child = ((ViewGroup) mTarget).getChildAt(i);
                if (child instanceof WebView) {
                    mScrollerWebView = child;
                    ((WebView) child).evaluateJavascript(
                            "(function(){var list=document.getElementsByTagName('a-scroll-view');" +
                                    "var result='';for(var i=0;i<list.length;i++){" +
                                    "var rect=list.item(i).getBoundingClientRect();result=result+rect.top+'_'+rect.left" +
                                    "+'_'+rect.bottom+'_'+rect.right+'A'}var list2=document.getElementsByTagName('a-swiper');" +
                                    "for(var i=0;i<list2.length;i++){" +
                                    "var rect2=list2.item(i).getBoundingClientRect();result=result+rect2.top+'_'+rect2.left" +
                                    "+'_'+rect2.bottom+'_'+rect2.right+'A'}" +
                                    "return result})();",

                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // evaluateJavascript returns the string JSON-quoted, so the
                                    // quotes are stripped; the stored non-null value also blocks
                                    // further queries in this gesture.
                                    mWebviewResult = value.replace("\"", "");

                                    if (mWebviewResult != null) {
                                        // E.g. "10_0_300_360A" gives one region with top 10, left
                                        // 0, bottom 300 and right 360; pieces without exactly four
                                        // parts are skipped.
                                        String[] values = mWebviewResult.split("A");
                                        if (values != null) {
                                            for (String valueItem : values) {
                                                if (!TextUtils.isEmpty(valueItem)) {
                                                    String[] valueArr = valueItem.split("_");
                                                    if (valueArr != null && valueArr.length == 4) {
                                                        WMLAScrollerInfo info = new WMLAScrollerInfo();
                                                        info.top = Float.parseFloat(valueArr[0]);
                                                        info.left = Float.parseFloat(valueArr[1]);
                                                        info.bottom = Float.parseFloat(valueArr[2]);
                                                        info.right = Float.parseFloat(valueArr[3]);
                                                        mWmlAScrollerInfos.add(info);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    Log.d(TAG, "onReceiveValue() called with: value = [" + value + "]");
                                }
                            });

                    // Only the first matching web view is queried.
                    break;
                }
            }
        }
    }

    /**
     * Returns -1 when the pointer id is not in the event; callers treat -1 as a missing pointer.
     */
    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }

    /**
     * Repeats the edge checks of onInterceptTouchEvent, because events can arrive here without
     * interception; the pull path wins when both edges apply.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventConsumed = false;
        int action = MotionEventCompat.getActionMasked(event);
        boolean isChildScrollToTop = false;
        boolean isChildScrollToBottom = false;

        if (mPullRefreshEnabled) {
            isChildScrollToTop = isChildScrollToTop(event);
        }

        if (!isChildScrollToTop && mHeaderView.getCurrentState() != RefreshHeader.RefreshState.NONE) {
            isChildScrollToTop = true;
        }

        if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.SECOND_FLOOR_START
                || mHeaderView.getCurrentState() == RefreshHeader.RefreshState.SECOND_FLOOR_END) {
            isChildScrollToTop = false;
        }

        if (mLoadMoreEnabled) {
            isChildScrollToBottom = isChildScrollToBottom(event);
        }

        if (!isChildScrollToBottom && mFooterView.getCurrentState() != LoadMoreFooter.LoadMoreState.NONE) {
            isChildScrollToBottom = true;
        }
        if (!isChildScrollToTop && !isChildScrollToBottom) {
            return false;
        }
        /**
         * 向下滚动时，手指向下压缩刚开始RefreshHeader滚动，footer不显示
         * 下拉超过Header的高度，RefreshHeader不再滚动，RefreshHeader拉多高，listView或者scrollView的内容跟着滚多高
         *
         * 向上滚动时，手指向上压缩RefreshFooter刚开始滚动，header不显示
         * 上拉超过Footer的高度，RefreshFooter不再滚动，RefreshFooter拉多高，listView或者scrollView的内容跟着滚多高
         * */
        if (isChildScrollToTop) {
            eventConsumed = handlePullTouchEvent(event, action);
        } else if (isChildScrollToBottom) {
            eventConsumed = handlePushTouchEvent(event, action);
        }

        return eventConsumed;
    }

    /**
     * @param ev
     * @param action
     * @return
     */
    private boolean handlePullTouchEvent(MotionEvent ev, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Consuming DOWN is what makes the following MOVE events arrive here.
                return true;

            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == INVALID_POINTER) {
                    // Adopts the current pointer when interception did not set one for this
                    // gesture.
                    mActivePointerId = MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev));
                    mLastMotionY = ev.getY();
                    mPreActivePointerId = mActivePointerId;
                }

                int currentY;
                try {
                    // getPointerIndex clears mActivePointerId when the id is gone, and reading Y
                    // for that missing index ends in the catch, which skips this move.
                    currentY = (int) MotionEventCompat.getY(ev, getPointerIndex(ev, mActivePointerId));
                } catch (IllegalArgumentException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    break;
                }
                int preDistance;
                // Same pointer: mDistance 100, mLastMotionY 400 and currentY 430 give 130,
                // remembered in mPreDistance. After a switch, the new pointer adds its own
                // movement to mPreDistance and the bases are reset to it.
                if (mIsMultiPointer) {
                    if (mPreActivePointerId == mActivePointerId) {
                        preDistance = (int) (mDistance + (currentY - mLastMotionY));
                        mPreDistance = preDistance;
                        mPrePositionY = (int) (currentY - mLastMotionY + mPositionY);
                    } else {
                        preDistance = (int) (mPreDistance + (currentY - mLastMotionY));
                        mPreActivePointerId = mActivePointerId;
                        // after preActivePointerId different change old active to preActive
                        mDistance = mPreDistance;
                        mPositionY = mPrePositionY;
                    }
                } else {
                    mDistance = currentY - mStartY;
                    mPreDistance = mDistance;
                    mPositionY = currentY;
                    mPrePositionY = mPositionY;
                    preDistance = mDistance;
                }

                if (mIsBeingDragged) {
                    final int overscrollTop = (int) (preDistance * mDragRate);
                    // Adds resistance: the pull is multiplied by H / (H + pull) / 1.1, where H is
                    // the display height. With H 2000 and a 400 px drag that is 400 × 0.833 / 1.1
                    // ≈ 303, capped at H.
                    int resistOverscrollTop = (int) (overscrollTop * (float) ((float) mDisplayMetrics.heightPixels / (mDisplayMetrics.heightPixels + overscrollTop) / 1.1));
                    resistOverscrollTop = Math.min(mDisplayMetrics.heightPixels, resistOverscrollTop);

                    // Fires on every move at or past the threshold, not once; its boolean result
                    // is not used.
                    if (resistOverscrollTop >= wmlPullRefreshDistance && onWmlPullRefreshListener != null) {
                        onWmlPullRefreshListener.onReachWmlPullRefreshDistance();
                    }

                    if (preventDefault) {
                        // 如果当前需要设置prrventDefault,此时如果下拉高度超过wml下拉距离,则默认下拉到wml下拉距离.
                        resistOverscrollTop = Math.min(wmlPullRefreshDistance, resistOverscrollTop);
                    }

                    // A negative value means the finger went above its start, and the move is
                    // declined.
                    float originalDragPercent = resistOverscrollTop * 1.0f / mTotalDragDistance;

                    if (originalDragPercent < 0) {
                        return false;
                    }

                    float dragPercent = Math.min(1f, Math.abs(originalDragPercent));

                    // With refresh distance 216 and second floor at 276, a resisted pull of 303
                    // gives PREPARE_TO_SECOND_FLOOR when the second floor is on and
                    // RELEASE_TO_REFRESH otherwise.
                    if (resistOverscrollTop < mTotalDragDistance) {
                        mHeaderView.changeToState(RefreshHeader.RefreshState.PULL_TO_REFRESH);
                    } else {
                        if (mSecondFloorEnabled) {
                            if (resistOverscrollTop > mSecondFloorDistance) {
                                mHeaderView.changeToState(RefreshHeader.RefreshState.PREPARE_TO_SECOND_FLOOR);
                            } else {
                                mHeaderView.changeToState(RefreshHeader.RefreshState.RELEASE_TO_REFRESH);
                            }
                        } else {
                            mHeaderView.changeToState(RefreshHeader.RefreshState.RELEASE_TO_REFRESH);
                        }
                    }
                    mHeaderView.setProgress(dragPercent);
                    //处理刷新滚动距离offset
                    updateHeaderPosition(resistOverscrollTop - (mCurrentTargetOffsetTop - mOriginalOffsetTop));
                }
                break;

            case MotionEventCompat.ACTION_POINTER_DOWN:
                // The new finger becomes the active pointer, and its Y becomes the base for the
                // accumulated distance.
                int pointerIndex = MotionEventCompat.getActionIndex(ev);
                if (pointerIndex < 0) {
                    return false;
                }
                mLastMotionY = MotionEventCompat.getY(ev, pointerIndex);
                mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                mIsMultiPointer = true;
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Called on every UP or CANCEL that reaches the pull path, before any pointer
                // check.
                if(onWmlPullRefreshListener != null){
                    onWmlPullRefreshListener.onMotionEventUp();
                }
                if (mActivePointerId == INVALID_POINTER) {
                    if (action == MotionEvent.ACTION_UP) {
                        Log.e(TAG, "Got ACTION_UP event but don't have an active pointer id.");
                    }
                    return false;
                }

                mIsBeingDragged = false;

                //拖动超过刷新距离,回调refresh
                if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.PREPARE_TO_SECOND_FLOOR && mSecondFloorEnabled) {
                    mHeaderView.changeToState(RefreshHeader.RefreshState.SECOND_FLOOR_START);
                    Animator.AnimatorListener secondFloorListener = new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mHeaderView.changeToState(RefreshHeader.RefreshState.SECOND_FLOOR_END);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    };
                    animateOffsetToBottomPosition(mCurrentTargetOffsetTop, secondFloorListener);
                } else {
                    if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.RELEASE_TO_REFRESH) {
                        // A normal release past the refresh distance starts a refresh that
                        // notifies listeners; with preventDefault the header is only reset to NONE
                        // where it stands.
                        if (!preventDefault) {
                            setRefreshing(true, true);
                        }else{
                            mHeaderView.changeToState(RefreshHeader.RefreshState.NONE);
                            mRefreshing = false;
                            preventDefault = false;
                        }
                    } else {
                        mRefreshing = false;
                        mHeaderView.changeToState(RefreshHeader.RefreshState.NONE);
                        if(!preventDefault){
                            // Below the refresh distance the header and content slide back to rest
                            // unless preventDefault asked to leave them.
                            animateOffsetToStartPosition(mCurrentTargetOffsetTop, null);
                        }else{
                            preventDefault = false;
                        }

                    }
                }
                // Clears the multi-finger bookkeeping so the next gesture measures from its own
                // DOWN.
                mActivePointerId = INVALID_POINTER;
                mIsMultiPointer = false;
                mDistance = 0;
                mPositionY = 0;
                return false;
        }
        return true;

    }

    /**
     * @param ev
     * @param action
     * @return
     */
    private boolean handlePushTouchEvent(MotionEvent ev, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Tracks the first pointer of the gesture.
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mIsBeingDragged = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);

                if (pointerIndex < 0) {
                    Log.e(TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }

                final float y = MotionEventCompat.getY(ev, pointerIndex);
                float overScrollBottom = (mInitialMotionY - y) * mDragRate;

                if (mIsBeingDragged) {
                    mPushDistance = (int) overScrollBottom;
                    mPushDistance = Math.min(mPushDistance, mMaxPushDistance);
                    updateFooterPosition();
                    // Footer states change only when a load-more listener is set; without one the
                    // footer moves but stays in its current state.
                    if (mOnPushLoadMoreListener != null) {
                        boolean b = mPushDistance >= mFooterViewHeight;
                        if (b) {
                            mFooterView.changeToState(LoadMoreFooter.LoadMoreState.RELEASE_TO_LOAD);
                        } else {
                            mFooterView.changeToState(LoadMoreFooter.LoadMoreState.PUSH_TO_LOAD);
                        }
                    }
                }
            }
            break;

            case MotionEventCompat.ACTION_POINTER_DOWN:
                final int index = MotionEventCompat.getActionIndex(ev);
                mActivePointerId = MotionEventCompat.getPointerId(ev, index);
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (mActivePointerId == INVALID_POINTER) {
                    if (action == MotionEvent.ACTION_UP) {
                        Log.e(TAG, "Got ACTION_UP event but don't have an active pointer id.");
                    }
                    return false;
                }

                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float overScrollBottom = Math.min((mInitialMotionY - y) * mDragRate, mMaxPushDistance);
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;

                // Release settles at the footer height, which starts loading, or at 0. E.g.
                // released at 120 with a 100 px footer it animates 120 → 100 and then calls
                // onLoadMore.
                if (overScrollBottom < mFooterViewHeight || mOnPushLoadMoreListener == null) {
                    mPushDistance = 0;
                } else {
                    mPushDistance = mFooterViewHeight;
                }
                animatorFooterToBottom((int) overScrollBottom, mPushDistance);
            }
            return false;
        }

        return true;
    }

    /**
     * Both the header and footer are excluded, so the content is the first child added besides
     * them, whatever its type.
     */
    private void ensureTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!child.equals(mHeaderView) && !child.equals(mFooterView)) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    /**
     * 是否能再下滑
     *
     * @param ev
     * @return
     */
    public boolean isChildScrollToTop(MotionEvent ev) {
        return !isViewCanScrollToTop(mTarget, ev);
    }

    /**
     * Web views are judged by scrollY, the imported type through its core view. A ViewGroup is
     * judged only through its children: the first child that can scroll up makes the answer true,
     * and one with no children gives false. Other views use canScrollVertically(-1).
     */
    private boolean isViewCanScrollToTop(View target, MotionEvent event) {
        if (target instanceof android.webkit.WebView) {
            return target.getScrollY() != 0;
        } else if (target instanceof WebView) {
            return ((WebView) target).getCoreView().getScrollY() != 0;
        } else if (target instanceof ViewGroup) {
            boolean result = false;
            for (int index = 0; index < ((ViewGroup) target).getChildCount(); index++) {
                final View child = ((ViewGroup) target).getChildAt(index);
                boolean isScrollable = isViewCanScrollToTop(child, event);
                result = result || isScrollable;
                if (result) {
                    break;
                }
            }
            return result;
        } else {
            return ViewCompat.canScrollVertically(target, -1);
        }
    }

    /**
     * 是否能再上滑
     *
     * @param ev
     * @return
     */
    public boolean isChildScrollToBottom(MotionEvent ev) {
        if (isChildScrollToTop(ev)) {
            return false;
        }

        if (mTarget instanceof RecyclerView) {
            final RecyclerView recyclerView = (RecyclerView) mTarget;
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            final int itemCount = recyclerView.getAdapter().getItemCount();
            boolean result;

            if (layoutManager instanceof LinearLayoutManager && itemCount > 0) {
                result = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == itemCount - 1;
                if (result) {
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Positions are read into one slot per span, and the largest is compared with the
                // last item.
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] fix = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(fix);
                int last = -1;
                for (int position : fix) {
                    last = Math.max(last, position);
                }
                result = last == itemCount - 1;
                if (result) {
                    return true;
                }
            }
        } else if (mTarget instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) mTarget;
            final int itemCount = absListView.getAdapter().getCount();
            int lastVisiblePosition;

            // A list that is scrolled to its first item is treated as not at the bottom, even if
            // all items fit.
            if (absListView.getFirstVisiblePosition() == 0 &&
                    absListView.getChildAt(0).getTop() >= absListView.getPaddingTop()) {
                return false;
            }

            lastVisiblePosition = absListView.getLastVisiblePosition();
            // Requires a last visible position above 0, so a list showing only position 0 never
            // counts as at its bottom.
            if (lastVisiblePosition > 0 && itemCount > 0 && lastVisiblePosition == itemCount - 1) {
                return true;
            }
        } else if (mTarget instanceof ScrollView) {
            final ScrollView scrollView = (ScrollView) mTarget;
            View targetChild = scrollView.getChildAt(scrollView.getChildCount() - 1);

            if (targetChild != null) {
                int targetChildBottom = targetChild.getBottom();
                int scrollHeight = scrollView.getHeight();
                return targetChildBottom - (scrollHeight + scrollView.getScrollY()) == 0;

            }
        } else if (mTarget instanceof NestedScrollView) {
            final NestedScrollView nestedScrollView = (NestedScrollView) mTarget;
            View targetChild = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);

            if (targetChild != null) {
                int targetChildBottom = targetChild.getBottom();
                int scrollHeight = nestedScrollView.getHeight();
                return targetChildBottom - (scrollHeight + nestedScrollView.getScrollY()) == 0;

            }
        }

        return false;
    }

    /**
     * 设置刷新是否可用
     *
     * @param refreshing 是否刷新
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && mRefreshing != refreshing) {
            mRefreshing = refreshing;
            updateHeaderPosition(mHeaderViewHeight + mOriginalOffsetTop - mCurrentTargetOffsetTop);
            mNotify = false;
            startScaleUpAnimation(mRefreshListener);
        } else {
            setRefreshing(refreshing, false /* notify */);
        }
    }

    /**
     * Same as setRefreshing(boolean) except that the caller decides whether the listeners hear
     * onRefresh.
     */
    public void setRefreshingWithNotify(boolean refreshing, boolean notify) {
        if (refreshing && mRefreshing != refreshing) {
            mRefreshing = refreshing;
            updateHeaderPosition(mHeaderViewHeight + mOriginalOffsetTop - mCurrentTargetOffsetTop);
            mNotify = notify;
            startScaleUpAnimation(mRefreshListener);
        } else {
            setRefreshing(refreshing, false /* notify */);
        }
    }

    /**
     * Marks REFRESHING at once, animates the header to the refresh position, runs the shared end
     * listener and then posts setRefreshing(false) on the main thread after mAutoRefreshDuration,
     * 2000 ms by default.
     */
    public void setAutoRefreshing(boolean isNotify) {
        mNotify = isNotify;
        ensureTarget();
        mRefreshing = true;
        mHeaderView.changeToState(RefreshHeader.RefreshState.REFRESHING);
        animateOffsetToCorrectPosition(mCurrentTargetOffsetTop, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRefreshListener.onAnimationEnd(animation);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRefreshing(false);
                    }
                }, mAutoRefreshDuration);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Zero or negative durations are ignored.
     */
    public void setAutoRefreshingDuration(long duration) {
        if (duration > 0) {
            mAutoRefreshDuration = duration;
        }
    }

    /**
     * @param refreshing
     * @param notify     是否回调刷新中事件
     */
    private void setRefreshing(boolean refreshing, boolean notify) {
        if (mRefreshing != refreshing) {
            mNotify = notify;
            ensureTarget();
            mRefreshing = refreshing;
            if (mRefreshing) {
                mHeaderView.changeToState(RefreshHeader.RefreshState.REFRESHING);
                animateOffsetToCorrectPosition(mCurrentTargetOffsetTop, mRefreshListener);
            } else {
                mHeaderView.changeToState(RefreshHeader.RefreshState.NONE);
                animateOffsetToStartPosition(mCurrentTargetOffsetTop, mRefreshListener);
            }
        } else if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.SECOND_FLOOR_END) {
            mRefreshing = false;
            mHeaderView.changeToState(RefreshHeader.RefreshState.NONE);
            animateOffsetToStartPosition(mCurrentTargetOffsetTop, mRefreshListener);
        } else if (refreshing) {
            mNotify = notify;
            ensureTarget();
            mRefreshing = refreshing;
            if (mRefreshing) {
                mHeaderView.changeToState(RefreshHeader.RefreshState.REFRESHING);
                animateOffsetToCorrectPosition(mCurrentTargetOffsetTop, mRefreshListener);
            } else {
                mHeaderView.changeToState(RefreshHeader.RefreshState.NONE);
                animateOffsetToStartPosition(mCurrentTargetOffsetTop, mRefreshListener);
            }
        }
    }

    /**
     * Only a stop request while loading does anything: the footer slides from its height to 0 and
     * its state returns to NONE.
     */
    public void setLoadMore(boolean loadMore) {
        if (!loadMore && mLoadingMore) {
            animatorFooterToBottom(mFooterViewHeight, 0);
        }
    }

    /**
     * The 0 → 0 animator moves nothing; it only delivers the listener's end callback after the
     * platform's medium animation time.
     */
    private void startScaleUpAnimation(Animator.AnimatorListener listener) {
        mHeaderView.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0);
        valueAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.start();
    }

    /**
     * Reads the header state rather than mRefreshing, so pull states such as PULL_TO_REFRESH also
     * count as refreshing.
     */
    public boolean isRefreshing() {
        return getRefresHeader().getCurrentState() != RefreshHeader.RefreshState.NONE;
    }


    /**
     * Animates mPushDistance from start to end over 150 ms, moving the footer each frame. A
     * positive end with a listener enters LOADING and calls onLoadMore; anything else returns the
     * footer to NONE.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animatorFooterToBottom(int start, final int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(150);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPushDistance = (int) animation.getAnimatedValue();
                updateFooterPosition();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (end > 0 && mOnPushLoadMoreListener != null) {
                    mLoadingMore = true;
                    mFooterView.changeToState(LoadMoreFooter.LoadMoreState.LOADING);
                    mOnPushLoadMoreListener.onLoadMore();
                } else {
                    mLoadingMore = false;
                    mFooterView.changeToState(LoadMoreFooter.LoadMoreState.NONE);
                }
            }
        });
        valueAnimator.setInterpolator(mDecelerateInterpolator);
        valueAnimator.start();
    }

    /**
     * Header回弹到刷新位置Animation
     *
     * @param from
     * @param listener
     */
    private void animateOffsetToCorrectPosition(int from, Animator.AnimatorListener listener) {
        mFrom = from;
        int targetTodo;
        if (mEnableTargetOffset) {
            targetTodo = mHeaderViewHeight - Math.abs(mOriginalOffsetTop) - mRefreshOffset;
        } else {
            targetTodo = mHeaderViewHeight - Math.abs(mOriginalOffsetTop);
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mFrom, targetTodo);
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int addTodo = (int) valueAnimator.getAnimatedValue() - mHeaderView.getTop();
                updateHeaderPosition(addTodo);
            }
        });
        valueAnimator.setDuration(ANIMATE_TO_TRIGGER_DURATION);
        valueAnimator.setInterpolator(mDecelerateInterpolator);
        valueAnimator.start();
    }

    /**
     * 下拉过程Header回弹到初始位置Animation
     *
     * @param from
     * @param listener
     */
    private void animateOffsetToStartPosition(int from, Animator.AnimatorListener listener) {
        mFrom = from;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(mFrom, mOriginalOffsetTop);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int toBeTop = (int) valueAnimator.getAnimatedValue();
                float percent = (toBeTop - mFrom) / ((mOriginalOffsetTop - mFrom) * 1.0f);
                mHeaderView.setProgress(percent);
                int offset = toBeTop - mHeaderView.getTop();
                updateHeaderPosition(offset);
            }
        });
        valueAnimator.setDuration(ANIMATE_TO_START_DURATION);
        valueAnimator.setInterpolator(mDecelerateInterpolator);
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.start();
    }

    /**
     * 下拉过程Header回弹到底部位置Animation
     *
     * @param from
     * @param listener
     */
    private void animateOffsetToBottomPosition(int from, Animator.AnimatorListener listener) {
        mFrom = from;

        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator = ValueAnimator.ofInt(mFrom, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int toBeTop = (int) valueAnimator.getAnimatedValue();
                int offset = toBeTop - mHeaderView.getTop();
                updateHeaderPosition(offset);
            }
        });
        valueAnimator.setDuration(ANIMATE_TO_BOTTOM_DURATION);
        valueAnimator.setInterpolator(mDecelerateInterpolator);
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.start();
    }

    /**
     * 处理刷新滚动距离offset
     *
     * @param offset
     */
    public void updateHeaderPosition(int offset) {
        mHeaderView.bringToFront();
        mHeaderView.offsetTopAndBottom(offset);
        mTarget.offsetTopAndBottom(offset);
        mCurrentTargetOffsetTop = mHeaderView.getTop();
        updatePullListenerCallBack();
    }

    /**
     * 处理上拉滚动距离offset
     */
    private void updateFooterPosition() {
        mFooterView.setVisibility(View.VISIBLE);
        mFooterView.bringToFront();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mFooterView.getParent().requestLayout();
        }
        mFooterView.offsetTopAndBottom(getMeasuredHeight() - mPushDistance - mFooterView.getTop());
        updateLoadMoreListener();
    }

    /**
     * Reports the pull relative to rest, so 0 means the header is hidden at its resting top.
     */
    private void updatePullListenerCallBack() {
        int distance = mCurrentTargetOffsetTop - mOriginalOffsetTop;
        if (mPullRefreshListener != null) {
            mPullRefreshListener.onPullDistance(distance);
        }
    }

    private void updateLoadMoreListener() {
        if (mOnPushLoadMoreListener != null) {
            mOnPushLoadMoreListener.onPushDistance(mPushDistance);
        }
    }

    /**
     * If the lifted finger was the active one, tracking moves to the other of the first two
     * pointers. The base Y is then re-read for whichever pointer is active; if it is gone,
     * getPointerIndex clears the id and the read is skipped.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
        int pointerIndex1 = getPointerIndex(ev, mActivePointerId);
        if (mActivePointerId != INVALID_POINTER) {
            mLastMotionY = MotionEventCompat.getY(ev, pointerIndex1);
        }
    }

    /**
     * Has a side effect: a missing id resets mActivePointerId to INVALID_POINTER while still
     * returning -1.
     */
    private int getPointerIndex(MotionEvent ev, final int id) {
        final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, id);
        if (activePointerIndex == -1) {
            mActivePointerId = INVALID_POINTER;
        }
        return activePointerIndex;
    }

    /**
     * 是否要跟着布局一起滚动
     *
     * @return
     */
    public boolean isTargetScrollWithLayout() {
        return mTargetScrollWithLayout;
    }

    /**
     * 设置要跟着布局一起滚动
     *
     * @param targetScrollWithLayout
     */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        // Read only in onLayout, so a change shows on the next layout pass.
        this.mTargetScrollWithLayout = targetScrollWithLayout;
    }

    public void enablePullRefresh(boolean enable) {
        this.mPullRefreshEnabled = enable;
    }

    public void enableLoadMore(boolean enable) {
        this.mLoadMoreEnabled = enable;
    }

    /**
     * The second floor can only be reached through a pull, and the pull path is entered only when
     * pull refresh is enabled.
     */
    public void enableSecondFloor(boolean enable) {
        this.mSecondFloorEnabled = enable;
    }

    /**
     * Takes dp and is ignored below the header height. At density 3, 100 dp gives 300 px; a second
     * floor at 276 is then closer than 60 px, so it moves to 360.
     */
    public void setDistanceToRefresh(int distance) {
        int distanceTransfer = (int) (distance * mDensity);
        if (distanceTransfer >= mHeaderViewHeight) {
            mTotalDragDistance = (int) (distance * mDensity);
            if ((mSecondFloorDistance - mTotalDragDistance) < MIN_GAP_DISTANCE_TO_SECOND_FLOOR * mDensity) {
                mSecondFloorDistance = (int) (mTotalDragDistance + MIN_GAP_DISTANCE_TO_SECOND_FLOOR * mDensity);
            }
        }
    }

    public float getDistanceToRefresh() {
        return mTotalDragDistance;
    }

    /**
     * The new second floor distance is accepted only if it exceeds the refresh distance by at
     * least MIN_GAP_DISTANCE_TO_SECOND_FLOOR in pixels.
     */
    public void setDistanceToSecondFloor(int distance) {
        int distanceTransfer = (int) (distance * mDensity);
        if (distanceTransfer - mTotalDragDistance < MIN_GAP_DISTANCE_TO_SECOND_FLOOR * mDensity) {
            Log.e(TAG, "Distance to second floor must be more than "
                    + 50 + "dp longer than distance to refresh");
        } else {
            mSecondFloorDistance = (int) (distance * mDensity);
        }
    }

    public float getDistanceToSecondFloor() {
        return mSecondFloorDistance;
    }

    /**
     * Takes dp and is rejected when it would be shorter than the footer height.
     */
    public void setMaxPushDistance(int maxPushDistance) {
        if ((int) (maxPushDistance * mDensity) < mFooterViewHeight) {
            Log.e(TAG, "Max push distance must be larger than footer view height!");
        } else {
            mMaxPushDistance = (int) (maxPushDistance * mDensity);
        }
    }

    /***
     * 设置刷新偏移量
     * @param refreshOffset 刷新偏移的dp值，默认为0dp，不能大于下拉头高度
     */
    public void setRefreshOffset(int refreshOffset) {
        if (mHeaderViewHeight < (int) (refreshOffset * mDensity)) {
            Log.e(TAG, "Refresh offset cannot be larger than header view height.");
        } else {
            mRefreshOffset = (int) (refreshOffset * mDensity);
        }
    }

    /**
     * Read in onLayout and in animateOffsetToCorrectPosition.
     */
    public void enableTargetOffset(boolean enable) {
        this.mEnableTargetOffset = enable;
    }

    public int getRefreshOffset() {
        return mRefreshOffset;
    }

    /**
     * Passed on to the current header so it can report state changes.
     */
    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
        if (mHeaderView != null) {
            mHeaderView.setPullRefreshListener(mPullRefreshListener);
        }
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mOnPushLoadMoreListener = listener;
        if (mFooterView != null) {
            mFooterView.setPushLoadMoreListener(mOnPushLoadMoreListener);
        }
    }

    /**
     * E.g. 0.5 halves every pull and push distance before resistance and capping.
     */
    public void setDragRate(float rate) {
        if (rate > 0 && rate < 1.0F) {
            mDragRate = rate;
        } else {
            Log.e(TAG, "Drag rate must be larger than 0 and smaller than 1!");
        }
    }

    /**
     * The new header takes the old header's child index, or is appended when the old one was not a
     * child; mHeaderViewIndex is refreshed on the next measure.
     */
    public void setHeaderView(RefreshHeader refreshHeader) {
        if (refreshHeader != null) {
            int index = indexOfChild(mHeaderView);
            if (mHeaderView != null && index != -1) {
                removeView(mHeaderView);
            }

            mHeaderView = refreshHeader;
            mHeaderView.setPullRefreshListener(mPullRefreshListener);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
            addView(mHeaderView, index, lp);
        }
    }

    // To handle scale problem in set height
    public void setHeaderViewHeight(int refreshHeaderHeight) {
        // Takes dp and is rejected below mRefreshOffset. It raises the refresh distance to the new
        // height if needed, and then moves the second floor MIN_GAP_DISTANCE_TO_SECOND_FLOOR
        // beyond it if it fell below.
        if ((int) (refreshHeaderHeight * mDensity) < mRefreshOffset) {
            Log.d(TAG, "HeaderView height cannot be smaller than refresh offset.");
        } else {
            mHeaderViewHeight = (int) (refreshHeaderHeight * mDensity);
            if (mTotalDragDistance < mHeaderViewHeight) {
                mTotalDragDistance = mHeaderViewHeight;
            }
            if (mSecondFloorDistance < mTotalDragDistance) {
                mSecondFloorDistance = (int) (mTotalDragDistance + MIN_GAP_DISTANCE_TO_SECOND_FLOOR * mDensity);
            }
        }
    }

    public int getHeaderViewHeight() {
        return mHeaderViewHeight;
    }

    /**
     * The new footer takes the old footer's child index, or is appended when the old one was not a
     * child.
     */
    public void setFooterView(LoadMoreFooter loadMoreFooter) {
        if (loadMoreFooter != null) {
            int index = indexOfChild(mFooterView);
            if (mFooterView != null && index != -1) {
                removeView(mFooterView);
            }

            mFooterView = loadMoreFooter;
            mFooterView.setPushLoadMoreListener(mOnPushLoadMoreListener);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight);
            addView(mFooterView, index, lp);
        }
    }

    /**
     * Takes dp. It raises mMaxPushDistance when the new height would exceed it, so the load
     * threshold is never above the push cap.
     */
    public void setFooterViewHeight(int loadMoreFooterViewHeight) {
        if ((int) (loadMoreFooterViewHeight * mDensity) > mMaxPushDistance) {
            mMaxPushDistance = (int) (loadMoreFooterViewHeight * mDensity);
        }
        mFooterViewHeight = (int) (loadMoreFooterViewHeight * mDensity);
    }

    public int getFooterViewHeight() {
        return mFooterViewHeight;
    }

    public RefreshHeader getRefresHeader() {
        return mHeaderView;
    }

    public LoadMoreFooter getLoadMoreFooter() {
        return mFooterView;
    }

    /**
     * Only the field changes; the header moves to this top on the next layout pass.
     */
    public void setCurrentTargetOffsetTop(int targetOffsetTop) {
        this.mCurrentTargetOffsetTop = targetOffsetTop;
    }

    /**
     * onLoadMore fires when a footer release animation settles above zero, and onPushDistance on
     * every footer move. onLoadMoreStateChanged is not called from this class; the footer receives
     * this listener.
     */
    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onLoadMoreStateChanged(LoadMoreFooter.LoadMoreState oldState, LoadMoreFooter.LoadMoreState newState);

        void onPushDistance(int distance);
    }

    /**
     * onPullDistance gets the header's offset from rest on each move. onRefresh fires when a
     * refresh animation ends with notification on, and onRefreshStateChanged is not called from
     * this class.
     */
    public interface OnPullRefreshListener {
        void onPullDistance(int distance);

        void onRefresh();

        void onRefreshStateChanged(RefreshHeader.RefreshState oldState, RefreshHeader.RefreshState newState);
    }

    /**
     * onMotionEventUp fires on every pull-path UP or CANCEL, and onReachWmlPullRefreshDistance on
     * every move at or past the threshold, with its result ignored.
     */
    public interface OnWmlPullRefreshListener {
        void onMotionEventUp();

        boolean onReachWmlPullRefreshDistance();

        void onRefresh();
    }
}
