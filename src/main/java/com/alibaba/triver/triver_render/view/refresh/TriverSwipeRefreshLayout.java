/*
 * Wraps one scrolling child with a header above it for pull-to-refresh, an optional second-floor
 * stage and a footer below it for push-to-load-more. The target is the first child that is neither
 * header nor footer. onInterceptTouchEvent never claims a gesture: once a drag passes the touch
 * slop it passes each event straight to onTouchEvent. onTouchEvent routes to handlePullTouchEvent
 * when the target sits at its top or the header is busy, and otherwise to handlePushTouchEvent.
 * Those handlers turn finger travel into header offsets and a footer push distance, and on release
 * ValueAnimators settle the header and footer. mCurrentTargetOffsetTop, mOriginalOffsetTop and
 * mPushDistance are the shared state that onLayout reads and that the listeners receive, and
 * mOriginalOffsetTop is fixed at the first onMeasure.
 */
package com.alibaba.triver.triver_render.view.refresh;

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
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Touch handling is done by hand in onInterceptTouchEvent and onTouchEvent, with no performClick
 * call, so the clickable-view lint warning is suppressed for the whole class.
 */
@SuppressLint("ClickableViewAccessibility")
public class TriverSwipeRefreshLayout extends ViewGroup {
    private final static String TAG = "TriverSwipeRefres";

    /**
     * Durations in milliseconds of the header animations: back to the second-floor position, back
     * to rest, and to the refreshing position.
     */
    private static final int ANIMATE_TO_BOTTOM_DURATION = 300;
    private static final int ANIMATE_TO_START_DURATION = 300;
    private static final int ANIMATE_TO_TRIGGER_DURATION = 300;

    // Header height in dips
    private static final int HEADER_VIEW_HEIGHT = 72;
    // dips
    private static final int FOOTER_VIEW_HEIGHT = 50;
    /**
     * Smallest allowed gap in dips between the refresh trigger distance and the second-floor
     * trigger distance; the constructor and the distance setters keep mSecondFloorDistance at
     * least this far past mTotalDragDistance.
     */
    private static final int MIN_GAP_DISTANCE_TO_SECOND_FLOOR = 20; //dips
    /**
     * The footer is measured exactly this tall (converted to pixels as mMaxPushDistance), and
     * handlePushTouchEvent clamps the push distance to it.
     */
    private static final int FOOTER_VIEW_MAX_HEIGHT = 100; //dips

    /**
     * Multiplier applied to raw finger travel; setDragRate only accepts values strictly between 0
     * and 1, so once changed the default of 1 cannot be restored through the setter.
     */
    private static final float DRAG_RATE = 1f;
    private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;
    /**
     * Marks "no pointer tracked"; it is set after every up, cancel, or failed pointer lookup in
     * getPointerIndex.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * Child indices of the header and footer, recomputed on every onMeasure and read by
     * getChildDrawingOrder; they stay -1 until the first measure pass.
     */
    private int mHeaderViewIndex = -1;
    private int mFooterViewIndex = -1;
    /**
     * Header top at rest: minus the header's measured height plus mRefreshOffset, so only
     * mRefreshOffset pixels of the header's bottom edge show. With a 2000px screen and no offset
     * it is -2000.
     */
    protected int mOriginalOffsetTop;
    /**
     * Current header top; mCurrentTargetOffsetTop minus mOriginalOffsetTop is the pull distance
     * reported to listeners and used by onLayout to push the target down.
     */
    protected int mCurrentTargetOffsetTop;
    /**
     * Start value of the running header animation. It is shared by the three animate methods, so
     * starting a new one changes the divisor used by animateOffsetToStartPosition.
     */
    protected int mFrom;
    /**
     * Y of the active pointer at the down event (or when a pointer is adopted on move); slop
     * checks and the push distance are measured from it.
     */
    private float mInitialMotionY;
    private float mLastMotionY;
    /**
     * Y at the down event; with one finger the pull distance is simply current Y minus this.
     */
    private int mStartY;
    /**
     * mDistance and mPositionY hold the pull distance and position reached by the current pointer;
     * the Pre copies carry them over when a new pointer becomes active, so the header does not
     * jump on a finger change.
     */
    private int mDistance;
    private int mPreDistance;
    private int mPositionY = 0;
    private int mPrePositionY = 0;
    private boolean mIsBeingDragged;
    /**
     * Set on a second finger down and cleared on release; while true the pull distance is
     * accumulated from mLastMotionY instead of measured from mStartY.
     */
    private boolean mIsMultiPointer = false;
    private int mActivePointerId = INVALID_POINTER;
    /**
     * Last pointer id used for the pull distance; a mismatch with mActivePointerId tells
     * handlePullTouchEvent that the active finger changed.
     */
    private int mPreActivePointerId = INVALID_POINTER;
    /**
     * Whether or not the starting offset has been determined.
     */
    private boolean mOriginalOffsetCalculated;
    protected int mTouchSlop;
    private float mDragRate = DRAG_RATE;
    /**
     * Whether the end of the refresh animation fires onRefresh on the listeners; programmatic
     * setRefreshing(true) clears it, and a release past the trigger sets it.
     */
    private boolean mNotify;
    private boolean mRefreshing;
    /**
     * True from the end of a footer animation that started loading until the footer is animated
     * back to zero; setLoadMore(false) only acts while it is true.
     */
    private boolean mLoadingMore;
    protected int mFooterViewWidth;
    protected int mFooterViewHeight;
    protected int mHeaderViewWidth;
    protected int mHeaderViewHeight;
    private DecelerateInterpolator mDecelerateInterpolator;
    /**
     * Pixels of the header left visible at rest and subtracted from the target's bottom in
     * onLayout; it must not exceed mHeaderViewHeight.
     */
    protected int mRefreshOffset;
    /**
     * Damped pull distance in pixels at which the header switches from PULL_TO_REFRESH to
     * RELEASE_TO_REFRESH; it also scales the progress passed to the header. It starts at 72dp,
     * 216px at density 3.
     */
    private int mTotalDragDistance = -1;
    /**
     * Damped pull distance beyond which, with the second floor enabled, the header enters
     * PREPARE_TO_SECOND_FLOOR; it starts 20dp past the refresh distance, 276px at density 3.
     */
    private int mSecondFloorDistance = -1;
    /**
     * When false, onLayout shifts the target up by mRefreshOffset and the refreshing position
     * ignores the offset.
     */
    private boolean mEnableTargetOffset = true;
    /**
     * How many pixels the footer is pushed up into view; onLayout moves the target up by the same
     * amount.
     */
    private int mPushDistance = 0;
    /**
     * How long setAutoRefreshing keeps the header refreshing before it collapses it again, in
     * milliseconds.
     */
    private long mAutoRefreshDuration = 2000L;
    private View mTarget;
    /**
     * When true the target's top follows the header's bottom edge, so the content slides down with
     * the pull; when false it stays at the top.
     */
    private boolean mTargetScrollWithLayout = true;
    private OnPullRefreshListener mPullRefreshListener;
    private OnReachDistanceRefreshListener onReachDistanceRefreshListener;
    private OnPushLoadMoreListener mOnPushLoadMoreListener;
    private RefreshHeader mHeaderView;
    private LoadMoreFooter mFooterView;
    protected DisplayMetrics mDisplayMetrics;
    /**
     * All three features start disabled in the constructor; callers must enable them, otherwise
     * onInterceptTouchEvent and onTouchEvent ignore the gestures.
     */
    private boolean mPullRefreshEnabled;
    private boolean mLoadMoreEnabled;
    private boolean mSecondFloorEnabled;
    protected float mDensity;
    private int mMaxPushDistance;
    /**
     * Damped pull distance in pixels that triggers onReachPullRefreshDistance; at the default 0 it
     * fires on every move while dragging down.
     */
    private int mPullRefreshDistance = 0;
    private int mPullDownDistance = 0;
    /**
     * Screen height captured at construction, used in onMeasure to notice when the display height
     * changes.
     */
    private int heightPixels = -1;
    private volatile List<WMLAScrollerInfo> mWmlAScrollerInfos = new ArrayList<WMLAScrollerInfo>();

    /**
     * Serializable record of four float edges with a readable toString.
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


    /**
     * Callbacks for the pull side. onPullDistance receives the header's offset from rest after
     * every header move, and onRefresh fires when a notifying refresh animation ends. The listener
     * is also handed to the header view.
     */
    public interface OnPullRefreshListener {
        void onRefresh();

        void onRefreshStateChanged(RefreshHeader.RefreshState oldState, RefreshHeader.RefreshState newState);

        void onPullDistance(int distance);
    }

    /**
     * Callbacks for the push side. onPushDistance receives mPushDistance on every footer move, and
     * onLoadMore fires when the footer settles at its full height. The listener is also handed to
     * the footer view.
     */
    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onLoadMoreStateChanged(LoadMoreFooter.LoadMoreState oldState, LoadMoreFooter.LoadMoreState newState);

        void onPushDistance(int distance);
    }

    /**
     * Extra pull callbacks. The reach check runs on every drag move at or beyond
     * mPullRefreshDistance, and its return value is ignored. The up hook runs on each up or cancel
     * that reaches the pull handler, and onRefresh fires next to the pull listener's onRefresh.
     */
    public interface OnReachDistanceRefreshListener {
        //在MotionEvent.ACTION_MOVE事件执行
        boolean onReachPullRefreshDistance();

        //MotionEvent.ACTION_UP事件执行
        void onMotionEventUp();

        void onRefresh();
    }

    /**
     * Converts dips to pixels with the screen density, so a value of 50 at density 3 gives 150px.
     */
    public void setPullRefreshDistance(int distance) {
        mPullRefreshDistance = (int) (distance * mDensity);
    }

    public void setReachDistanceRefreshListener(OnReachDistanceRefreshListener onReachDistanceRefreshListener) {
        this.onReachDistanceRefreshListener = onReachDistanceRefreshListener;
    }

    /**
     * Delegates to the two-argument constructor with no attributes.
     */
    public TriverSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public TriverSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        // Density and screen size are read once here; every dip constant below is converted with
        // this density.
        mDisplayMetrics = getResources().getDisplayMetrics();
        mDensity = mDisplayMetrics.density;
        mPullRefreshEnabled = false;
        mLoadMoreEnabled = false;
        mSecondFloorEnabled = false;
        if (mSecondFloorEnabled && !mPullRefreshEnabled) {
            Log.e("TriverSwipeRefres", "Cannot enable second floor when pull to refresh disabled!");
        } else {
            // Header and footer span the full screen width, and the header's nominal height is
            // 72dp.
            mHeaderViewWidth = mDisplayMetrics.widthPixels;
            mHeaderViewHeight = (int) (HEADER_VIEW_HEIGHT * mDensity);
            mFooterViewWidth = mDisplayMetrics.widthPixels;
            mFooterViewHeight = (int) (FOOTER_VIEW_HEIGHT * mDensity);
            mDecelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);
            // Touch slop is the minimum travel before onInterceptTouchEvent treats a move as a
            // drag.
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            // Header then footer are added here, so they are normally the first two children and
            // any inflated content follows them.
            createHeaderView();
            createFooterView();
            // Lets getChildDrawingOrder reorder drawing so the header and footer are painted after
            // the content.
            ViewCompat.setChildrenDrawingOrderEnabled(this, true);
            mRefreshOffset = 0;
            // Default refresh trigger equals the header height, and the second-floor trigger sits
            // the minimum gap beyond it.
            mTotalDragDistance = (int) (HEADER_VIEW_HEIGHT * mDensity);
            mSecondFloorDistance = (int) (mTotalDragDistance + MIN_GAP_DISTANCE_TO_SECOND_FLOOR * mDensity);
            mMaxPushDistance = (int) (FOOTER_VIEW_MAX_HEIGHT * mDensity);
            heightPixels = mDisplayMetrics.heightPixels;
        }
    }


    /**
     * Creates the default header and adds it as a child. The RelativeLayout rules have no effect
     * on placement here, because onLayout places the header by hand.
     */
    private void createHeaderView() {
        mHeaderView = new TriverRefreshHeader(getContext());
        if (mPullRefreshListener != null) {
            mHeaderView.setPullRefreshListener(mPullRefreshListener);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mHeaderView, layoutParams);
    }

    /**
     * Creates the default footer with the configured footer height and adds it as a child. Like
     * the header, it is placed by onLayout.
     */
    private void createFooterView() {
        mFooterView = new TriverLoadMoreFooter(getContext());
        if (mOnPushLoadMoreListener != null) {
            mFooterView.setPushLoadMoreListener(mOnPushLoadMoreListener);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterViewHeight);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mFooterView, layoutParams);
    }

    /**
     * The last two drawing slots paint the header (second to last) and then the footer (last), so
     * both draw over the content. Every other slot is shifted past the two indices. Example with
     * header 0, footer 1 and target 2: slot 0 maps to 2, slot 1 to 0 and slot 2 to 1.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (this.mHeaderViewIndex >= 0 || this.mFooterViewIndex >= 0) {
            int footerViewIndex = ((i == childCount - 2 ? mHeaderViewIndex : (i != childCount - 1 ? (((this.mFooterViewIndex > this.mHeaderViewIndex) ? this.mFooterViewIndex : this.mHeaderViewIndex) > 1 + ((this.mFooterViewIndex < this.mHeaderViewIndex) ? this.mFooterViewIndex : this.mHeaderViewIndex) && i >= ((this.mFooterViewIndex < this.mHeaderViewIndex) ? this.mFooterViewIndex : this.mHeaderViewIndex) && i < ((this.mFooterViewIndex > this.mHeaderViewIndex) ? this.mFooterViewIndex : this.mHeaderViewIndex) - 1) ? i + 1 : ((i >= ((this.mFooterViewIndex > this.mHeaderViewIndex) ? this.mFooterViewIndex : this.mHeaderViewIndex) || (i + 1 == ((this.mFooterViewIndex > this.mHeaderViewIndex) ? this.mFooterViewIndex : this.mHeaderViewIndex))) ? i + 2 : i) : this.mFooterViewIndex)));
            return footerViewIndex;
        }
        return i;
    }

    @Override
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // The target is looked up lazily because inflated children are added only after the
        // constructor.
        if (this.mTarget == null) {
            ensureTarget();
        }
        if (this.mTarget != null) {
            // Every child gets an exact size. The header is
            // as tall as the screen and the footer as tall as mMaxPushDistance.
            this.mTarget.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            this.mHeaderView.measure(MeasureSpec.makeMeasureSpec(this.mHeaderViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mDisplayMetrics.heightPixels, MeasureSpec.EXACTLY));
            this.mFooterView.measure(MeasureSpec.makeMeasureSpec(this.mFooterViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.mMaxPushDistance, MeasureSpec.EXACTLY));

            // On devices whose brand matches this string, a changed screen height resets the
            // resting offset, but only while the header sits exactly at the old rest position
            // (-old height, which holds when mRefreshOffset is 0).
            if ("huawei".equalsIgnoreCase(android.os.Build.BRAND) && heightPixels != -1 && mDisplayMetrics.heightPixels != heightPixels) {
                if (mCurrentTargetOffsetTop == -heightPixels) {
                    // Reset the header offsets when the screen height has changed on Huawei devices
                    mOriginalOffsetTop = -this.mHeaderView.getMeasuredHeight() + this.mRefreshOffset;
                    mCurrentTargetOffsetTop = mOriginalOffsetTop;
                    heightPixels = mDisplayMetrics.heightPixels;
                }
            }

            // The resting offset is computed once only, so later calls to setRefreshOffset or
            // setHeaderView do not move the rest position.
            if (!this.mOriginalOffsetCalculated) {
                this.mOriginalOffsetCalculated = true;
                this.mOriginalOffsetTop = -this.mHeaderView.getMeasuredHeight() + this.mRefreshOffset;
                mCurrentTargetOffsetTop = mOriginalOffsetTop;
                updatePullListenerCallBack();
            }

            // The indices are found again on every measure because bringToFront and setHeaderView
            // or setFooterView can reorder children.
            this.mHeaderViewIndex = -1;
            for (int i3 = 0; i3 < getChildCount(); i3++) {
                if (getChildAt(i3) == this.mHeaderView) {
                    this.mHeaderViewIndex = i3;
                    break;
                }
            }
            this.mFooterViewIndex = -1;
            for (int i4 = 0; i4 < getChildCount(); i4++) {
                if (getChildAt(i4) == this.mFooterView) {
                    this.mFooterViewIndex = i4;
                    // The footer search is the last step, so returning here simply ends the
                    // measure pass.
                    return;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (getChildCount() != 0) {
            if (this.mTarget == null) {
                ensureTarget();
            }
            if (this.mTarget != null) {
                // Header bottom in parent coordinates; at rest with a 2000px header at -2000 it is
                // 0, and after a 150px pull it is 150, which becomes the target's top.
                int measuredHeight = mHeaderView.getMeasuredHeight() + mCurrentTargetOffsetTop;
                int top2 = this.mTargetScrollWithLayout ? measuredHeight : 0;
                View view = this.mTarget;
                int paddingLeft = getPaddingLeft();
                int paddingTop = top2 + getPaddingTop() - this.mPushDistance;
                int measuredWidth = (width - getPaddingLeft()) - getPaddingRight();
                int measuredHeight2 = (height - getPaddingTop()) - getPaddingBottom();
                // The target's bottom always subtracts mRefreshOffset, while its top does so only
                // when mEnableTargetOffset is false.
                view.layout(paddingLeft, this.mEnableTargetOffset ? paddingTop : paddingTop - this.mRefreshOffset, paddingLeft + measuredWidth, paddingTop + measuredHeight2 - this.mRefreshOffset);
                this.mHeaderView.layout(0, this.mCurrentTargetOffsetTop, this.mHeaderViewWidth, this.mCurrentTargetOffsetTop + mDisplayMetrics.heightPixels);
                // With the second floor disabled, the header's second-floor view is hidden on
                // every layout.
                if (!mSecondFloorEnabled) {
                    if (mHeaderView.getSecondFloorView() != null) {
                        mHeaderView.getSecondFloorView().setVisibility(GONE);
                    }
                }
                // With a 2000px layout and a push of 120px the footer spans 1880 to 2180, so 120px
                // of it shows.
                this.mFooterView.layout(0, height - this.mPushDistance, this.mFooterViewWidth, (height + this.mMaxPushDistance) - this.mPushDistance);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ensureTarget();
        int action = MotionEventCompat.getActionMasked(event);

        // Nested Scroll
        boolean canChildScrollToTop = false;
        if (mPullRefreshEnabled) {
            // isChildScrollToTop is true when the target is already at its top, which makes a
            // downward pull possible.
            canChildScrollToTop = isChildScrollToTop(event);
        }

        if (!canChildScrollToTop) {
            // A header that is not idle keeps pull handling active even after the target scrolls
            // away from its top.
            if (mHeaderView.getCurrentState() != RefreshHeader.RefreshState.NONE) {
                canChildScrollToTop = true;
            }
        }

        // Nested scroll
        boolean canChildScrollToBottom = false;
        if (mLoadMoreEnabled) {
            canChildScrollToBottom = isChildScrollToBottom(event);
        }

        if (!canChildScrollToBottom) {
            // Likewise, a busy footer keeps push handling active.
            if (mFooterView.getCurrentState() != LoadMoreFooter.LoadMoreState.NONE) {
                canChildScrollToBottom = true;
            }
        }

        // With neither edge reachable and both views idle, the gesture belongs entirely to the
        // child.
        if (!(canChildScrollToTop) && !(canChildScrollToBottom)) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mStartY = (int) event.getY();
                int pointerIndex = MotionEventCompat.getActionIndex(event);
                // An existing active pointer is kept, so a new down does not discard tracking
                // started earlier.
                if (mActivePointerId == INVALID_POINTER) {
                    mActivePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                    mLastMotionY = event.getY();
                    mPreActivePointerId = mActivePointerId;
                }

                mIsBeingDragged = false;
                final float initialDownY = getMotionEventY(event, mActivePointerId);
                if (initialDownY == -1) {
                    return false;
                }
                mInitialMotionY = initialDownY;
                if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.REFRESHING) {
                }
                // Touching the content while more is loading retracts the footer at once.
                if (mFooterView.getCurrentState() == LoadMoreFooter.LoadMoreState.LOADING) {
                    setLoadMore(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no tracked pointer adopts this one and resets the start positions;
                // no drag can begin on this event.
                if (mActivePointerId == INVALID_POINTER) {
                    final int sedondPointerIndex = MotionEventCompat.getActionIndex(event);
                    Log.e(TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
                    mActivePointerId = MotionEventCompat.getPointerId(event, sedondPointerIndex);
                    mLastMotionY = event.getY();
                    mPreActivePointerId = mActivePointerId;
                    mStartY = (int) event.getY();
                    final float localDownY = getMotionEventY(event, mActivePointerId);
                    if (localDownY == -1) {
                        return false;
                    }
                    mInitialMotionY = localDownY;
                    return false;
                }
                final float y = getMotionEventY(event, mActivePointerId);
                if (y == -1) {
                    return false;
                }
                // At the bottom, an upward travel past the slop starts a push drag; at the top, a
                // downward travel past the slop starts a pull drag.
                if (isChildScrollToBottom(event)) {
                    final float yDiff = mInitialMotionY - y;
                    if (yDiff > mTouchSlop && !mIsBeingDragged) {
                        mIsBeingDragged = true;
                    }
                } else if (isChildScrollToTop(event)) {
                    final float yDiff = y - mInitialMotionY;
                    if ((yDiff > mTouchSlop) && !mIsBeingDragged) {
                        mIsBeingDragged = true;
                    } else if (yDiff < 0) {
                        if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.REFRESHING) {
                            setRefreshing(false);
                        }
                    }
                }
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release is passed on before the flag is cleared, so the pull or push handler
                // runs its release animation, and the forwarding below is not done a second time.
                if (mIsBeingDragged) {
                    //onTouchEvent之后内部重置
                    onTouchEvent(event);
                    mIsBeingDragged = false;
                }
                // WebView 手指抬起以后是 core 是否最后一个回调
                if (mTarget instanceof WMLTRWebView) {
                    ((WMLTRWebView) mTarget).coreOverScrollByTopCalled = false;
                }

                mActivePointerId = INVALID_POINTER;
                break;
        }
        // While dragging, every event is also handled by onTouchEvent here, which moves the header
        // or footer.
        if (mIsBeingDragged) {
            Log.d(TAG, "onInterceptTouchEvent: mIsBeingDragged");
            onTouchEvent(event);
        }
        return false;
    }

    /**
     * Returns the Y of the given pointer id, or -1 when the event no longer carries that pointer;
     * callers treat -1 as "pointer lost".
     */
    private float getMotionEventY(MotionEvent event, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(event, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(event, index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        // Nested scroll
        boolean canChildScrollToTop = false;
        if (mPullRefreshEnabled) {
            canChildScrollToTop = isChildScrollToTop(event);
        }

        if (!canChildScrollToTop) {
            if (mHeaderView.getCurrentState() != RefreshHeader.RefreshState.NONE) {
                canChildScrollToTop = true;
            }
        }

        // During the second-floor stages pull handling is turned off, so the gesture can only
        // reach the push side or the child.
        if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.SECOND_FLOOR_START || mHeaderView.getCurrentState() == RefreshHeader.RefreshState.SECOND_FLOOR_END) {
            canChildScrollToTop = false;
        }

        // Nested scroll
        boolean canChildScrollToBottom = false;
        if (mLoadMoreEnabled) {
            canChildScrollToBottom = isChildScrollToBottom(event);
        }

        if (!canChildScrollToBottom) {
            if (mFooterView.getCurrentState() != LoadMoreFooter.LoadMoreState.NONE) {
                canChildScrollToBottom = true;
            }
        }

        if (!canChildScrollToTop && !canChildScrollToBottom) {
            Log.d(TAG, "onTouchEvent: " + canChildScrollToTop);
            return false;
        }

        if (canChildScrollToTop) {
            return handlePullTouchEvent(event, action);
        } else if (canChildScrollToBottom) {
            return handlePushTouchEvent(event, action);
        }
        return false;
    }

    private boolean handlePullTouchEvent(MotionEvent event, int action) {

        final int pointerIndex;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no tracked pointer adopts the acting pointer so the pull can
                // continue.
                if (mActivePointerId == INVALID_POINTER) {
                    mActivePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
                    mLastMotionY = event.getY();
                    mPreActivePointerId = mActivePointerId;
                }
                float y;
                try {
                    pointerIndex = getPointerIndex(event, mActivePointerId);
                    y = MotionEventCompat.getY(event, pointerIndex);
                } catch (IllegalArgumentException e) {
                    ThrowableExtension.printStackTrace(e);
                    break;
                }

                int currentY = (int) y;
                int distance;
                int yDiff;
                // With several fingers the distance grows by each move relative to mLastMotionY.
                // When the active finger changed, it resumes from the distance saved under the
                // previous finger.
                if (mIsMultiPointer) {
                    if (mPreActivePointerId == mActivePointerId) {
                        distance = (int) (mDistance + (currentY - mLastMotionY));
                        yDiff = (int) (mPositionY + (currentY - mLastMotionY));
                        mPreDistance = distance;
                        mPrePositionY = yDiff;
                    } else {
                        distance = (int) (mPreDistance + (currentY - mLastMotionY));
                        yDiff = (int) (mPrePositionY + (currentY - mLastMotionY));
                        mPreActivePointerId = mActivePointerId;
                        mDistance = mPreDistance;
                        mPositionY = mPrePositionY;
                    }
                } else {
                    // With one finger the pull is the total travel from the down Y, e.g. a down at
                    // 400 and Y at 700 gives 300.
                    distance = currentY - mStartY;
                    mDistance = distance;
                    mPreDistance = distance;
                    mPositionY = currentY;
                    mPrePositionY = currentY;
                }


                if (mIsBeingDragged) {
                    int scrollDistance = (int) (distance * mDragRate);
                    int targetHeight = mTarget.getMeasuredHeight();
                    // Damp the pull the further the target has already moved
                    double dragRate = (targetHeight - Math.abs(mTarget.getY())) / 1.0 / targetHeight * 0.4f;
                    // Floor on the factor so the header still moves a little when the target is
                    // far down.
                    if (dragRate <= 0.01) {
                        dragRate = 0.01;
                    }
                    scrollDistance = (int) (scrollDistance * dragRate);
                    // The damped distance never exceeds the screen height, which is also the
                    // header's height.
                    scrollDistance = Math.min(mDisplayMetrics.heightPixels, scrollDistance);
                    if (scrollDistance >= mPullRefreshDistance) {
                        if (onReachDistanceRefreshListener != null) {
                            onReachDistanceRefreshListener.onReachPullRefreshDistance();
                        }
                    }
                    float originalDragPercent = scrollDistance * 1f / mTotalDragDistance;
                    // An upward net travel gives a negative distance, and the move is then
                    // reported as not handled.
                    if (originalDragPercent < 0) {
                        return false;
                    }
                    float progress = Math.min(1f, Math.abs(originalDragPercent));

                    // At density 3, a 120px pull is PULL_TO_REFRESH, 230px is RELEASE_TO_REFRESH,
                    // and 300px is PREPARE_TO_SECOND_FLOOR when that feature is on.
                    if (scrollDistance < mTotalDragDistance) {
                        mHeaderView.changeToState(RefreshHeader.RefreshState.PULL_TO_REFRESH);
                    } else {
                        if (mSecondFloorEnabled) {
                            if (scrollDistance > mSecondFloorDistance) {
                                mHeaderView.changeToState(RefreshHeader.RefreshState.PREPARE_TO_SECOND_FLOOR);
                            } else {
                                mHeaderView.changeToState(RefreshHeader.RefreshState.RELEASE_TO_REFRESH);
                            }
                        } else {
                            mHeaderView.changeToState(RefreshHeader.RefreshState.RELEASE_TO_REFRESH);
                        }
                    }
                    mHeaderView.setProgress(progress);

                    // Moves the header by the gap between the wanted pull and the current one,
                    // e.g. a current pull of 100 and a wanted 120 moves it 20px down.
                    updateHeaderPosition(scrollDistance - (mCurrentTargetOffsetTop - mOriginalOffsetTop));
                }

                break;
            // A second finger becomes the active one, and its Y is the new reference for the
            // accumulated distance.
            case MotionEventCompat.ACTION_POINTER_DOWN:
                pointerIndex = MotionEventCompat.getActionIndex(event);
                if (pointerIndex < 0) {
                    return false;
                }
                mLastMotionY = MotionEventCompat.getY(event, pointerIndex);
                mActivePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                mIsMultiPointer = true;
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The up hook fires on each release, before the check for a tracked pointer.
                if (onReachDistanceRefreshListener != null) {
                    onReachDistanceRefreshListener.onMotionEventUp();
                }
                if (mActivePointerId == INVALID_POINTER) {
                    if (action == MotionEvent.ACTION_UP) {
                        Log.e(TAG, "Got ACTION_UP event but don't have an active pointer id.");
                    }
                    return false;
                }
                mIsBeingDragged = false;
                // The second floor opens by animating the header top to 0, so the screen-tall
                // header fills the view, and the END state is set when the animation finishes.
                if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.PREPARE_TO_SECOND_FLOOR && mSecondFloorEnabled) {
                    mHeaderView.changeToState(RefreshHeader.RefreshState.SECOND_FLOOR_START);
                    Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mHeaderView.changeToState(RefreshHeader.RefreshState.SECOND_FLOOR_END);
                        }
                    };
                    animateOffsetToBottomPosition(mCurrentTargetOffsetTop, listener);
                } else if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.RELEASE_TO_REFRESH) {
                    // Crossing the trigger and releasing starts a notifying refresh, so onRefresh
                    // fires when the header settles.
                    setRefreshing(true, true);
                } else {
                    // Any other release abandons the pull and slides the header back to rest.
                    mRefreshing = false;
                    mHeaderView.changeToState(RefreshHeader.RefreshState.NONE);
                    animateOffsetToStartPosition(mCurrentTargetOffsetTop, null);

                }
                // Multi-pointer bookkeeping is reset so the next gesture measures from its own
                // down position.
                mActivePointerId = INVALID_POINTER;
                mIsMultiPointer = false;
                mDistance = 0;
                mPositionY = 0;
                return false;
        }
        return true;
    }

    /**
     * Converts upward travel from mInitialMotionY into mPushDistance, capped at mMaxPushDistance.
     * On release it animates the footer either to zero or to its full height.
     */
    private boolean handlePushTouchEvent(MotionEvent event, int action) {
        final int pointerIndex;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down reaching here tracks the first pointer and waits for
                // onInterceptTouchEvent to detect a drag.
                mActivePointerId = MotionEventCompat.getPointerId(event, 0);
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final int index = MotionEventCompat.findPointerIndex(event, mActivePointerId);
                if (index < 0) {
                    Log.e(TAG, "Got ACTION_MOVE event but have an invalid active pointer id. "
                            + mActivePointerId);
                    return false;
                }
                final float y = MotionEventCompat.getY(event, index);
                final float yDiff = mInitialMotionY - y;
                float distance = yDiff * mDragRate;
                if (mIsBeingDragged) {
                    mPushDistance = Math.min((int) distance, mMaxPushDistance);
                    updateFooterPosition();
                    if (mOnPushLoadMoreListener != null) {
                        // At density 3 the footer is 150px, so pushes of 150 to 300px show
                        // RELEASE_TO_LOAD and smaller ones PUSH_TO_LOAD. States change only when a
                        // load-more listener is set.
                        if (mPushDistance >= mFooterViewHeight) {
                            mFooterView.changeToState(LoadMoreFooter.LoadMoreState.RELEASE_TO_LOAD);
                        } else {
                            mFooterView.changeToState(LoadMoreFooter.LoadMoreState.PUSH_TO_LOAD);
                        }
                    }
                }
                break;
            case MotionEventCompat.ACTION_POINTER_DOWN:
                pointerIndex = MotionEventCompat.getActionIndex(event);
                mActivePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mActivePointerId == INVALID_POINTER) {
                    if (action == MotionEvent.ACTION_UP) {
                        Log.e(TAG, "Got ACTION_UP event but don't have an active pointer id.");
                    }
                    return false;
                }
                final int pointerIndex2 = MotionEventCompat.findPointerIndex(event, mActivePointerId);

                if (pointerIndex2 < 0) {
                    return false;
                }
                final float y2 = MotionEventCompat.getY(event, pointerIndex2);
                // The final push is measured again from the up event rather than taken from
                // mPushDistance.
                final float overScrollBottom = Math.min((mInitialMotionY - y2) * mDragRate, mMaxPushDistance);

                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;

                // Loading starts only when the push reached the footer height and a listener
                // exists; otherwise the footer retracts to 0.
                if (overScrollBottom < mFooterViewHeight || mOnPushLoadMoreListener == null) {
                    mPushDistance = 0;
                } else {
                    mPushDistance = mFooterViewHeight;
                }

                animatorFooterToBottom((int) overScrollBottom, mPushDistance);
                return false;
        }
        return true;
    }

    /**
     * Caches the first child that is neither header nor footer as the target; once found it is
     * never looked up again.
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
     * True when the target cannot scroll further up, meaning its content is at the top.
     */
    public boolean isChildScrollToTop(MotionEvent event) {
        return !isViewCanScrollToTop(mTarget, event);
    }

    /**
     * Returns true when the view can still scroll up. For a platform WebView this means a nonzero
     * scrollY. For the other WebView type, its core view is asked unless it was destroyed, in
     * which case the result stays true.
     */
    private boolean isViewCanScrollToTop(View target, MotionEvent event) {
        boolean flag = true;
        if ((target instanceof WebView)) {
            flag = target.getScrollY() != 0;
        } else if ((target instanceof com.uc.webview.export.WebView)) {
            if (!((com.uc.webview.export.WebView) target).isDestroied()) {
                if ((target instanceof WMLTRWebView)) {
                    // For WMLTRWebView at core scrollY 0, the top is only confirmed once the core
                    // has reported a top overscroll during the current gesture.
                    boolean canScrollUpForSuper = ((com.uc.webview.export.WebView) target).getCoreView().getScrollY() != 0;
                    if (canScrollUpForSuper) {
                        flag = canScrollUpForSuper;
                    } else {
                        // coreOverScrollByTopCalled is reset when the finger is lifted
                        boolean coreOverScrollByTopCalled = ((WMLTRWebView) target).coreOverScrollByTopCalled;
                        flag = !coreOverScrollByTopCalled;
                    }
                } else {
                    int superScrollY = ((com.uc.webview.export.WebView) target).getCoreView().getScrollY();
                    flag = superScrollY != 0;
                }
            }
        } else if ((target instanceof ViewGroup)) {
            flag = false;
            for (int i = 0; i < ((ViewGroup) target).getChildCount(); i++) {
                View child = ((ViewGroup) target).getChildAt(i);
                boolean canScrollToTop = false;
                if ((flag) || (isViewCanScrollToTop(child, event))) {
                    canScrollToTop = true;
                }

                flag = canScrollToTop;
                if (flag) {
                    return flag;
                }
            }
        } else {
            // Leaf views use the platform check for upward scrolling (direction -1).
            flag = ViewCompat.canScrollVertically(target, -1);
        }
        return flag;
    }


    /**
     * True when the target shows its last item or content bottom, for the target types checked
     * below; any other type gives false.
     */
    public boolean isChildScrollToBottom(MotionEvent ev) {
        // if child scroll to top, it can not scroll to bottom.
        if (isChildScrollToTop(ev)) {
            return false;
        }
        if (mTarget instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mTarget;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // RecyclerView counts as at the bottom when the last completely visible position is
            // the final adapter item; for staggered grids, the largest last position across spans
            // is used.
            int totalItemCount = recyclerView.getAdapter().getItemCount();
            if (layoutManager instanceof LinearLayoutManager && totalItemCount > 0) {
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                if (lastVisibleItemPosition == (totalItemCount - 1)) {
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
                int lastVisibleItemPosition = -1;
                for (int position : lastPositions) {
                    lastVisibleItemPosition = Math.max(lastVisibleItemPosition, position);
                }
                if (lastVisibleItemPosition == (totalItemCount - 1)) {
                    return true;
                }
            }
        } else if (mTarget instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) mTarget;
            int itemCount = absListView.getAdapter().getCount();

            // A list whose first item sits flush at the top is treated as at the top, not the
            // bottom, so short lists never trigger load more.
            if (absListView.getFirstVisiblePosition() == 0 && absListView.getChildAt(0).getTop() >= absListView.getPaddingTop()) {
                return false;
            }

            int lastItemPosition = absListView.getLastVisiblePosition();
            return lastItemPosition > 0 && itemCount > 0 && lastItemPosition == itemCount - 1;
        } else if (mTarget instanceof ScrollView) {
            ScrollView scrollView = ((ScrollView) mTarget);
            View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
            if (view != null) {
                // A scroll view is at the bottom when its last child's bottom equals its height
                // plus scrollY exactly.
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                if (diff == 0) {
                    return true;
                }
            }
        } else if (mTarget instanceof NestedScrollView) {
            NestedScrollView scrollView = ((NestedScrollView) mTarget);
            View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
            if (view != null) {
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                if (diff == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turning refresh on from idle jumps the header straight to its refreshing position without
     * notifying listeners. The animator that follows only delays the REFRESHING state. Any other
     * call goes to the two-argument form with notify false.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && mRefreshing != refreshing) {
            mRefreshing = refreshing;
            // With a 216px header height and a rest offset of -2000, the header top becomes -1784,
            // so 216px of it shows.
            int targetTop = mHeaderViewHeight + mOriginalOffsetTop;
            updateHeaderPosition(targetTop - mCurrentTargetOffsetTop);
            mNotify = false;
            startScaleUpAnimation(mRefreshListener);
        } else {
            setRefreshing(refreshing, false);
        }
    }

    /**
     * Same as setRefreshing, but the caller chooses whether onRefresh fires when the delay ends.
     */
    public void setRefreshingWithNotify(boolean refreshing, boolean notify) {
        if (refreshing && mRefreshing != refreshing) {
            mRefreshing = refreshing;
            int targetTop = mHeaderViewHeight + mOriginalOffsetTop;
            updateHeaderPosition(targetTop - mCurrentTargetOffsetTop);
            mNotify = notify;
            startScaleUpAnimation(mRefreshListener);
        } else {
            setRefreshing(refreshing, false);
        }
    }

    /**
     * Starts a refresh animation and, when it ends, runs the shared end handling and posts
     * setRefreshing(false) on the main thread after mAutoRefreshDuration, which collapses the
     * header.
     */
    public void setAutoRefreshing(boolean notify) {
        mNotify = notify;
        ensureTarget();
        mRefreshing = true;

        mHeaderView.changeToState(RefreshHeader.RefreshState.REFRESHING);
        animateOffsetToCorrectPosition(mCurrentTargetOffsetTop, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mRefreshListener.onAnimationEnd(arg0);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRefreshing(false);
                    }
                }, mAutoRefreshDuration);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
    }

    /**
     * Zero or negative durations are ignored, keeping the previous value.
     */
    public void setAutoRefreshingDuration(long duration) {
        if (duration > 0) {
            mAutoRefreshDuration = duration;
        }
    }

    /**
     * On a real change it sets REFRESHING and animates to the refreshing position, or sets NONE
     * and animates back to rest; mRefreshListener finishes both. When the value is unchanged, an
     * opened second floor is closed, and a repeated true replays the refresh animation.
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
        } else {
            // Collapsing from the second floor works whatever mRefreshing holds.
            if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.SECOND_FLOOR_END) {
                mRefreshing = false;
                mHeaderView.changeToState(RefreshHeader.RefreshState.NONE);
                animateOffsetToStartPosition(mCurrentTargetOffsetTop, mRefreshListener);
            } else {
                if (refreshing) {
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
        }
    }

    /**
     * Only a request to stop acts, and only while loading: the footer animates from its height to
     * 0, and the end handler resets its state.
     */
    public void setLoadMore(boolean isLoadMore) {
        if (!isLoadMore && mLoadingMore) {
            //收回footer
            animatorFooterToBottom(mFooterViewHeight, 0);
        }
    }

    /**
     * Finishes refresh animations. While refreshing it notifies (if mNotify) and confirms
     * REFRESHING. Otherwise it snaps the header back to its exact rest offset. In both cases it
     * then syncs mCurrentTargetOffsetTop and reports the pull distance.
     */
    private Animator.AnimatorListener mRefreshListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (mRefreshing) {
                if (mNotify) {
                    if (mPullRefreshListener != null) {
                        mPullRefreshListener.onRefresh();
                    }
                    if (onReachDistanceRefreshListener != null) {
                        onReachDistanceRefreshListener.onRefresh();
                    }
                }
                mHeaderView.changeToState(RefreshHeader.RefreshState.REFRESHING);
            } else {
                updateHeaderPosition(mOriginalOffsetTop - mCurrentTargetOffsetTop);
            }
            mCurrentTargetOffsetTop = mHeaderView.getTop();
            updatePullListenerCallBack();

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * The animator goes from 0 to 0, so it changes nothing and only serves as a medium-length
     * delay before the listener's end callback.
     */
    private void startScaleUpAnimation(Animator.AnimatorListener listener) {
        mHeaderView.setVisibility(View.VISIBLE);
        ValueAnimator scaleAnimator = ValueAnimator.ofInt(0, 0);
        scaleAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        if (listener != null) {
            scaleAnimator.addListener(listener);
        }
        scaleAnimator.start();
    }

    /**
     * Any header state other than NONE counts, including the pulling states during a drag.
     */
    public boolean isRefreshing() {
        return getRefresHeader().getCurrentState() != RefreshHeader.RefreshState.NONE;
    }

    @TargetApi(11)
    private void animatorFooterToBottom(int start, final int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPushDistance = (Integer) animation.getAnimatedValue();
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
     * Animates the header top to the refreshing position. With a 216px header and a rest offset of
     * -1970 (refresh offset 30), the target is 216 - 1970 - 30 = -1784; without the target offset
     * it is -1754.
     */
    private void animateOffsetToCorrectPosition(int start, Animator.AnimatorListener listener) {
        mFrom = start;
        int targetOffset = mEnableTargetOffset ? mHeaderViewHeight - Math.abs(mOriginalOffsetTop) - mRefreshOffset : mHeaderViewHeight - Math.abs(mOriginalOffsetTop);
        ValueAnimator animator = ValueAnimator.ofInt(mFrom, targetOffset);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves by the difference from the header's actual top, so the header
                // lands on the animated value even if it was moved meanwhile.
                int to = (Integer) animation.getAnimatedValue();
                int change = to - mHeaderView.getTop();
                updateHeaderPosition(change);
            }
        });
        animator.setDuration(ANIMATE_TO_TRIGGER_DURATION);
        animator.setInterpolator(mDecelerateInterpolator);
        animator.start();
    }

    /**
     * Animates the header top back to mOriginalOffsetTop, reporting progress as the fraction of
     * the return covered, which goes from 0 at the start to 1 at rest.
     */
    private void animateOffsetToStartPosition(int start, Animator.AnimatorListener listener) {
        mFrom = start;
        ValueAnimator animator = ValueAnimator.ofInt(mFrom, mOriginalOffsetTop);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int to = (Integer) animation.getAnimatedValue();
                float result = (to - mFrom) / ((mOriginalOffsetTop - mFrom) * 1f);
                mHeaderView.setProgress(result);
                int change = to - mHeaderView.getTop();
                updateHeaderPosition(change);
            }
        });
        animator.setDuration(ANIMATE_TO_START_DURATION);
        animator.setInterpolator(mDecelerateInterpolator);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Animates the header top to 0, the second-floor position where the screen-tall header covers
     * the whole layout.
     */
    private void animateOffsetToBottomPosition(int start, Animator.AnimatorListener listener) {
        mFrom = start;
        ValueAnimator valueAnimator = new ValueAnimator();
        ValueAnimator animator = valueAnimator.ofInt(mFrom, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int to = (Integer) animation.getAnimatedValue();
                int change = to - mHeaderView.getTop();
                updateHeaderPosition(change);
            }
        });
        animator.setDuration(ANIMATE_TO_BOTTOM_DURATION);
        animator.setInterpolator(mDecelerateInterpolator);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Moves header and target together by the same number of pixels, keeps the header in front,
     * and reports the new pull distance. It expects the target to have been found already.
     */
    public void updateHeaderPosition(int change) {
        mHeaderView.bringToFront();
        mHeaderView.offsetTopAndBottom(change);
        mTarget.offsetTopAndBottom(change);
        mCurrentTargetOffsetTop = mHeaderView.getTop();
        updatePullListenerCallBack();
    }

    /**
     * Places the footer's top mPushDistance pixels above the bottom edge (a 2000px layout and a
     * 120px push give a top of 1880) and reports the push distance. Below API 19 the parent is
     * also asked to lay out again.
     */
    private void updateFooterPosition() {
        mFooterView.setVisibility(View.VISIBLE);
        mFooterView.bringToFront();
        if (android.os.Build.VERSION.SDK_INT < 19) {
            mFooterView.getParent().requestLayout();
        }
        // The footer is moved so its top sits mPushDistance pixels above the bottom edge.
        mFooterView.offsetTopAndBottom(getMeasuredHeight() - mPushDistance - mFooterView.getTop());
        updateLoadMoreListener();
    }

    /**
     * Reports the header's offset from rest, which is 0 at rest and positive while pulled.
     */
    private void updatePullListenerCallBack() {
        int lastPullDistance = (mCurrentTargetOffsetTop - mOriginalOffsetTop);
        if (mPullRefreshListener != null) {
            mPullRefreshListener.onPullDistance(lastPullDistance);
        }
    }

    private void updateLoadMoreListener() {
        if (mOnPushLoadMoreListener != null) {
            mOnPushLoadMoreListener.onPushDistance(mPushDistance);
        }
    }

    /**
     * When the active finger lifts, the other of the first two pointers takes over. The last Y is
     * then refreshed from whichever pointer is active, and a lookup miss clears the active id.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
        int finalPointerIndex = getPointerIndex(ev, mActivePointerId);
        if (mActivePointerId != INVALID_POINTER) {
            mLastMotionY = MotionEventCompat.getY(ev, finalPointerIndex);
        }
    }

    /**
     * target 是否被整体下移
     */
    public boolean isTargetScrollWithLayout() {
        return mTargetScrollWithLayout;
    }

    /**
     * setting whether target should be moved with header view or not
     *
     * @param targetScrollWithLayout
     */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        this.mTargetScrollWithLayout = targetScrollWithLayout;
    }

    /**
     * Enable pull to refresh
     *
     * @param enable
     */
    public void enablePullRefresh(boolean enable) {
        mPullRefreshEnabled = enable;
    }

    /**
     * Enable load more
     *
     * @param enable
     */
    public void enableLoadMore(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    /**
     * Enable second floor
     *
     * @param enable
     */
    public void enableSecondFloor(boolean enable) {
        mSecondFloorEnabled = enable;
    }

    /**
     * Set the distance to trigger a refresh in dips
     *
     * @param distance
     */
    public void setDistanceToRefresh(int distance) {
        if ((int) (distance * mDensity) >= mHeaderViewHeight) {
            mTotalDragDistance = (int) (distance * mDensity);
            if (mSecondFloorDistance - mTotalDragDistance < MIN_GAP_DISTANCE_TO_SECOND_FLOOR * mDensity) {
                mSecondFloorDistance = (int) (mTotalDragDistance + MIN_GAP_DISTANCE_TO_SECOND_FLOOR * mDensity);
            }
        }
    }

    /**
     * Get the distance to trigger a refresh
     */
    public float getDistanceToRefresh() {
        return mTotalDragDistance;
    }

    /**
     * Set the distance to trigger second floor
     *
     * @param distance
     */
    public void setDistanceToSecondFloor(int distance) {
        if ((int) (distance * mDensity) - mTotalDragDistance < MIN_GAP_DISTANCE_TO_SECOND_FLOOR * mDensity) {
            Log.e("TriverSwipeRefres", "Distance to second floor must be more than 50dp longer than distance to refresh");
        } else {
            mSecondFloorDistance = (int) (distance * mDensity);
        }
    }

    /**
     * Get the distance to trigger second floor
     */
    public float getDistanceToSecondFloor() {
        return mSecondFloorDistance;
    }

    /**
     * Set the max distance of pushing to load more
     *
     * @param distance
     */
    public void setMaxPushDistance(int distance) {
        if ((int) (distance * mDensity) < mFooterViewHeight) {
            Log.e(TAG, "Max push distance must be larger than footer view height!");
        } else {
            mMaxPushDistance = (int) (distance * mDensity);
        }
    }

    /**
     * Set the refresh offset in dips
     *
     * @param offset
     */
    public void setRefreshOffset(int offset) {
        if (mHeaderViewHeight < (int) (offset * mDensity)) {
            Log.e("TriverSwipeRefres", "Refresh offset cannot be larger than header view height.");
        } else {
            mRefreshOffset = (int) (offset * mDensity);
        }
    }

    /**
     * Read by onLayout and animateOffsetToCorrectPosition.
     */
    public void enableTargetOffset(boolean enable) {
        mEnableTargetOffset = enable;
    }

    public int getRefreshOffset() {
        return mRefreshOffset;
    }

    /**
     * Also passed to the current header, so a header replaced later receives it in setHeaderView.
     */
    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
        if (mHeaderView != null) {
            mHeaderView.setPullRefreshListener(mPullRefreshListener);
        }
    }

    /**
     * Also passed to the current footer; push states change only while this listener is set.
     */
    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mOnPushLoadMoreListener = listener;
        if (mFooterView != null) {
            mFooterView.setPushLoadMoreListener(mOnPushLoadMoreListener);
        }
    }

    /**
     * set drag rate
     *
     * @param rate
     */
    public void setDragRate(float rate) {
        if (rate > 0 && rate < 1) {
            this.mDragRate = rate;
        } else {
            Log.e(TAG, "Drag rate must be larger than 0 and smaller than 1!");
        }
    }

    /**
     * Set customer header view.
     *
     * @param headerView should be an instance of RefreshHeader
     */
    public void setHeaderView(RefreshHeader headerView) {
        if (headerView != null) {
            int headerViewIndex = indexOfChild(mHeaderView);
            if (mHeaderView != null && headerViewIndex != -1) {
                removeView(mHeaderView);
            }
            mHeaderView = headerView;
            mHeaderView.setPullRefreshListener(mPullRefreshListener);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight);
            addView(mHeaderView, headerViewIndex, layoutParams);
        }
    }

    /**
     * Set customer header view height
     *
     * @param height height in dips
     */
    public void setHeaderViewHeight(int height) {
        if ((int) (height * mDensity) < mRefreshOffset) {
            Log.d(TAG, "HeaderView height cannot be smaller than refresh offset.");
        } else {
            mHeaderViewHeight = (int) (height * mDensity);
            if (mTotalDragDistance < mHeaderViewHeight) {
                mTotalDragDistance = mHeaderViewHeight;
            }
            if (mSecondFloorDistance < mTotalDragDistance) {
                mSecondFloorDistance = (int) (mTotalDragDistance + MIN_GAP_DISTANCE_TO_SECOND_FLOOR * mDensity);
            }
        }
    }

    /**
     * Get header view height
     */
    public int getHeaderViewHeight() {
        return mHeaderViewHeight;
    }

    /**
     * Set customer footer view
     *
     * @param footerView should be an instance of LoadMoreFooter
     */
    public void setFooterView(LoadMoreFooter footerView) {
        if (footerView != null) {
            int footerViewIndex = indexOfChild(mFooterView);
            if (mFooterView != null && footerViewIndex != -1) {
                removeView(mFooterView);
            }
            mFooterView = footerView;
            mFooterView.setPushLoadMoreListener(mOnPushLoadMoreListener);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterViewHeight);
            addView(mFooterView, footerViewIndex, layoutParams);
        }
    }

    /**
     * Set customer footer view height
     *
     * @param height
     */
    public void setFooterViewHeight(int height) {
        if ((int) (height * mDensity) > mMaxPushDistance) {
            mMaxPushDistance = (int) (height * mDensity);
        }
        mFooterViewHeight = (int) (height * mDensity);
    }

    /**
     * Get footer view height
     */
    public int getFooterViewHeight() {
        return mFooterViewHeight;
    }

    /**
     * Get header view
     */
    public RefreshHeader getRefresHeader() {
        return mHeaderView;
    }

    /**
     * Get footer view
     */
    public LoadMoreFooter getLoadMoreFooter() {
        return mFooterView;
    }

    /**
     * Finds the pointer index for an id and, as a side effect, clears mActivePointerId when the
     * pointer is gone.
     */
    private int getPointerIndex(MotionEvent ev, int id) {
        int activePointerIndex = MotionEventCompat.findPointerIndex(ev, id);
        if (activePointerIndex == -1) {
            mActivePointerId = INVALID_POINTER;
        }
        return activePointerIndex;
    }

    /**
     * Only stores the value; the views move on the next layout or header move, which reads it.
     */
    public void setCurrentTargetOffsetTop(int currentTargetOffsetTop) {
        this.mCurrentTargetOffsetTop = currentTargetOffsetTop;
    }
}
