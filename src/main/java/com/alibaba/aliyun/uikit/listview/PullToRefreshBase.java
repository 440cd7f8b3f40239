/*
 * Stacks an optional header, a FrameLayout wrapping the refreshable view, and an optional footer
 * in one LinearLayout, with negative padding pushing the header and footer outside its bounds.
 * Touches pass through onInterceptTouchEvent, which starts a drag once the subclass says the inner
 * view sits at the matching end, and onTouchEvent, which turns finger travel into a scroll of the
 * whole container through pullEvent. Every state change goes through setState, which updates the
 * labels, scrolls, and calls the refresh and pull-event listeners. mMode is the configured mode
 * and mCurrentMode the direction of the pull at hand; updateUIForMode rebuilds the edges whenever
 * the mode or the enabled flag changes.
 */
package com.alibaba.aliyun.uikit.listview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;

/**
 * A container that shows a refreshable view and lets the user pull it from its start (or end) to
 * ask for a refresh. Subclasses create the inner view (createRefreshableView), and say when it is scrolled to its
 * start (isReadyForPullStart) or end (isReadyForPullEnd).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * DISABLED and MANUAL_REFRESH_ONLY take no pulls; showHeader and showFooter decide which
         * edges updateUIForMode adds.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {VERTICAL, HORIZONTAL}

    /**
     * RESET leads through PULL_TO_REFRESH and RELEASE_TO_REFRESH to REFRESHING on release;
     * setRefreshing enters MANUAL_REFRESHING, OverscrollHelper sets OVERSCROLLING, and
     * onRefreshComplete returns to RESET.
     */
    public enum State {RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING}

    public enum AnimationStyle {ROTATE, FLIP}

    /**
     * Called from setState each time a refresh begins, whether pulled or started by setRefreshing.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** A refresh told apart by its direction: pulled down from the start, or up from the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /**
     * Finger travel is divided by this: a 120 px pull moves the header 60 px.
     */
    static final float FRICTION = 2.0f;
    static final String STATE_STATE = "ptr_state";
    static final String STATE_MODE = "ptr_mode";
    static final String STATE_SUPER = "ptr_super";

    protected T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;

    private Mode mMode;
    /**
     * Direction of the pull under way; only PULL_FROM_END selects the footer, and it is never
     * BOTH.
     */
    private Mode mCurrentMode;
    private State mState = State.RESET;
    private final AnimationStyle mAnimationStyle;
    private boolean mPullToRefreshEnabled = true;
    /**
     * When false, moves during a refresh are taken away from the inner view and consumed here, so
     * it cannot scroll.
     */
    private boolean mScrollingWhileRefreshingEnabled = false;

    private final int mTouchSlop;
    /**
     * Initial values are set on ACTION_DOWN and stay fixed for the gesture; last values follow
     * each move.
     */
    private float mInitialMotionY, mLastMotionY, mInitialMotionX, mLastMotionX;
    /**
     * Set by onInterceptTouchEvent once a pull starts; onTouchEvent acts on moves only while it is
     * true.
     */
    private boolean mIsBeingDragged = false;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode, animStyle);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle animStyle) {
        super(context, attrs);
        // These calls run from the constructor, before a subclass's own fields are set, so
        // getPullToRefreshScrollDirection and createRefreshableView must not rely on them.
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
        mMode = mode;
        // BOTH starts out as a pull from the start.
        mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
        mAnimationStyle = animStyle;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mRefreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, mRefreshableView);

        // The edge layouts are built after the inner view, so updateUIForMode, which returns early
        // while mHeaderLayout is null, has its first effect here.
        mHeaderLayout = new LoadingLayout(context);
        mFooterLayout = new LoadingLayout(context);
        updateUIForMode();
    }

    // ----- what subclasses provide -----

    public abstract Orientation getPullToRefreshScrollDirection();

    /** Creates the refreshable view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its end, so a pull from the end may start. */
    protected abstract boolean isReadyForPullEnd();

    /** True when the refreshable view is scrolled to its start, so a pull from the start may start. */
    protected abstract boolean isReadyForPullStart();

    /** Restores a subclass's own state from the bundle written by saveRefreshableViewState. */
    protected void restoreRefreshableViewState(Bundle savedInstanceState) {
    }

    /** Saves a subclass's own state into the bundle. */
    protected void saveRefreshableViewState(Bundle saveState) {
    }

    // ----- public API -----

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    /** Puts the given view in place of the refreshable view (e.g. a list of another class). */
    public void setInternalListView(T view) {
        // Only the wrapper's child changes; header and footer stay as they were.
        mRefreshableViewWrapper.removeView(mRefreshableView);
        mRefreshableView = view;
        mRefreshableViewWrapper.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final Mode getMode() {
        return mMode;
    }

    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            // Changing the mode rebuilds the edges and resets the pull direction.
            mMode = mode;
            updateUIForMode();
        }
    }

    public final State getState() {
        return mState;
    }

    public final boolean isPullToRefreshEnabled() {
        // Pulling needs both the flag and a mode that allows it.
        return mPullToRefreshEnabled && mMode.permitsPullToRefresh();
    }

    public void setPullToRefreshEnabled(boolean enable) {
        mPullToRefreshEnabled = enable;
        updateUIForMode();
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allow) {
        mScrollingWhileRefreshingEnabled = allow;
    }

    /** Reports each refresh to the listener by the direction it was pulled from. */
    public final void setOnRefreshListener(final OnRefreshListener2<T> listener) {
        setOnRefreshListener(listener == null ? null : new OnRefreshListener<T>() {
            @Override
            public void onRefresh(PullToRefreshBase<T> refreshView) {
                // The direction is read when the refresh begins, so under BOTH each refresh is
                // routed by the edge that was pulled; a null listener clears the slot.
                if (mCurrentMode == Mode.PULL_FROM_END) {
                    listener.onPullUpToRefresh(refreshView);
                } else {
                    listener.onPullDownToRefresh(refreshView);
                }
            }
        });
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        // Each call returns a new object whose setters write to header and footer alike.
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence text) {
                mHeaderLayout.setLastUpdatedLabel(text);
                mFooterLayout.setLastUpdatedLabel(text);
            }

            @Override
            public void setLoadingDrawable(Drawable drawable) {
                mHeaderLayout.setLoadingDrawable(drawable);
                mFooterLayout.setLoadingDrawable(drawable);
            }

            @Override
            public void setPullLabel(CharSequence text) {
                mHeaderLayout.setPullLabel(text);
                mFooterLayout.setPullLabel(text);
            }

            @Override
            public void setRefreshingLabel(CharSequence text) {
                mHeaderLayout.setRefreshingLabel(text);
                mFooterLayout.setRefreshingLabel(text);
            }

            @Override
            public void setReleaseLabel(CharSequence text) {
                mHeaderLayout.setReleaseLabel(text);
                mFooterLayout.setReleaseLabel(text);
            }

            @Override
            public void setTextTypeface(Typeface tf) {
                mHeaderLayout.setTextTypeface(tf);
                mFooterLayout.setTextTypeface(tf);
            }
        };
    }

    /** Ends a refresh: the header or footer goes back out of sight. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            // Has no effect unless a refresh is under way; RESET hides the edge again.
            setState(State.RESET);
        }
    }

    /** Shows the refreshing header and calls the listener, as a completed pull would. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            // A view last pulled from the end keeps that direction and shows the footer; any other
            // mode shows the header.
            if (mCurrentMode != Mode.PULL_FROM_END) {
                mCurrentMode = Mode.PULL_FROM_START;
            }
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    // ----- touch handling -----

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        final int action = event.getActionMasked();
        // Up and cancel clear the drag flag and are never intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a pull has started, later events are taken from the child.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    // The start point is recorded only when the inner view sits at a pullable end.
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = mInitialMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With scrolling during a refresh turned off, moves are taken from the child and
                // then swallowed by onTouchEvent.
                if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    final float y = event.getY(), x = event.getX();
                    // Example: vertical, slop 8, down at y 100, move to y 112 with x shifting 3:
                    // diff 12 beats both the slop and the cross movement, and being positive it
                    // starts a pull from the start if the header is shown and the view is at its
                    // start.
                    final float diff = vertical() ? y - mLastMotionY : x - mLastMotionX;
                    final float oppositeDiff = vertical() ? x - mLastMotionX : y - mLastMotionY;
                    if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                        if (mMode.showHeader() && diff >= 1f && isReadyForPullStart()) {
                            // pullEvent measures from the initial point, so the slop distance is
                            // part of the first header movement.
                            mLastMotionY = y;
                            mLastMotionX = x;
                            mIsBeingDragged = true;
                            // Under BOTH the sign of the movement picks the direction.
                            if (mMode == Mode.BOTH) mCurrentMode = Mode.PULL_FROM_START;
                        } else if (mMode.showFooter() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = y;
                            mLastMotionX = x;
                            mIsBeingDragged = true;
                            if (mMode == Mode.BOTH) mCurrentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        // A down that touches a screen edge is left alone.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = mInitialMotionX = event.getX();
                    // Claiming the down here keeps the rest of the gesture coming to this view
                    // when no child took it.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release past the threshold starts a refresh only when a refresh listener
                    // is set; otherwise it falls through to RESET.
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    if (isRefreshing()) {
                        // During a refresh with scrolling enabled, the header is scrolled back to
                        // 0 while the state stays refreshing.
                        smoothScrollTo(0);
                        return true;
                    }
                    setState(State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    // ----- state -----

    final void setState(State state, final boolean... params) {
        // The optional flag is doScroll; it defaults to true when left out.
        mState = state;
        switch (mState) {
            case RESET:
                // Both edges go back to the pull label, and the container returns to scroll 0.
                mIsBeingDragged = false;
                mHeaderLayout.showState(State.RESET);
                mFooterLayout.showState(State.RESET);
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
            case RELEASE_TO_REFRESH:
                // Only the edge being pulled updates its label.
                currentLayout().showState(mState);
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                currentLayout().showState(State.REFRESHING);
                boolean doScroll = params.length == 0 || params[0];
                if (doScroll) {
                    int size = currentLayout().getContentSize();
                    // Example: a 112 px header gives scrollTo(0, -112), showing it in full above
                    // the content; a footer gives +112.
                    smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? size : -size);
                }
                if (mOnRefreshListener != null) {
                    // The listener runs synchronously within setState, also when a refresh is
                    // restored from saved state.
                    mOnRefreshListener.onRefresh(this);
                }
                break;
            default:
                break;
        }
        if (mOnPullEventListener != null) {
            // Sent for every state set here, RESET included, with the current direction.
            mOnPullEventListener.onPullEvent(this, mState, mCurrentMode);
        }
    }

    /** Moves the header with the finger and switches between "pull" and "release" states. */
    private void pullEvent() {
        // Example, pull from the start: down at 100 and finger at 220 give min(-120, 0) / 2 = -60;
        // a 112 px header stays in PULL_TO_REFRESH until the scroll passes 112, i.e. 224 px of
        // travel. Moving the other way is clamped to 0.
        final float initial = vertical() ? mInitialMotionY : mInitialMotionX;
        final float last = vertical() ? mLastMotionY : mLastMotionX;
        final int newScrollValue;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            newScrollValue = Math.round(Math.max(initial - last, 0) / FRICTION);
        } else {
            newScrollValue = Math.round(Math.min(initial - last, 0) / FRICTION);
        }
        setHeaderScroll(newScrollValue);
        // During a refresh the header follows the finger but the state is left alone.
        if (newScrollValue != 0 && !isRefreshing()) {
            int itemDimension = currentLayout().getContentSize();
            // The state checks keep setState, and with it the pull-event listener, from firing on
            // every move.
            if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState != State.RELEASE_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    protected final void setHeaderScroll(int value) {
        // The scroll is limited to half the container's size along the pull axis, e.g. a height of
        // 800 keeps it within -400..400; before layout the size is 0 and no limit applies.
        int max = Math.round((vertical() ? getHeight() : getWidth()) / FRICTION);
        if (max > 0) {
            value = Math.min(max, Math.max(-max, value));
        }
        if (vertical()) {
            // Scrolling the whole container by a negative value brings the header, hidden by the
            // negative top padding, into view.
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    protected final void smoothScrollTo(int value) {
        // Goes straight to the value through setHeaderScroll, with no animation.
        setHeaderScroll(value);
    }

    protected final int getHeaderSize() {
        // Header and footer report the same fixed size from LoadingLayout.
        return mHeaderLayout.getContentSize();
    }

    protected final int getFooterSize() {
        return mFooterLayout.getContentSize();
    }

    private LoadingLayout currentLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private boolean isReadyForPull() {
        // DISABLED and MANUAL_REFRESH_ONLY are never ready, so no pull can start.
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    private boolean vertical() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
    }

    // ----- layout -----

    private void addRefreshableView(Context context, T refreshableView) {
        // The wrapper lets an empty view sit over the inner view in the same frame.
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // super.addView is needed because this class's addView sends children into the refreshable
        // view.
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Views given in XML go into the refreshable view when it is a ViewGroup. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children declared in XML inside this layout arrive here and end up in the inner view.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    /** Puts the header before and the footer after the content, as the mode asks. */
    protected void updateUIForMode() {
        if (mHeaderLayout == null) {
            return;
        }
        if (this == mHeaderLayout.getParent()) {
            // Both edges are first taken out so they are not added twice.
            removeViewInLayout(mHeaderLayout);
        }
        if (this == mFooterLayout.getParent()) {
            removeViewInLayout(mFooterLayout);
        }
        boolean enabled = mPullToRefreshEnabled;
        if (enabled && mMode.showHeader()) {
            // Index 0 puts the header before the wrapper; -1 appends the footer after it.
            super.addView(mHeaderLayout, 0, edgeParams());
        }
        if (enabled && mMode.showFooter()) {
            super.addView(mFooterLayout, -1, edgeParams());
        }
        refreshLoadingViewsSize();
        // Any leftover pull direction is reset, with BOTH again starting from the start.
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
    }

    private LayoutParams edgeParams() {
        // Each edge fills the cross axis and takes its own size along the pull axis.
        return vertical() ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /** Hides header and footer outside the bounds with negative padding. */
    protected final void refreshLoadingViewsSize() {
        // Example: vertical, BOTH, 112 px edges: top and bottom padding become -112, so each edge
        // sits just outside the container until scrolled in.
        int header = mMode.showHeader() && mPullToRefreshEnabled ? mHeaderLayout.getContentSize() : 0;
        int footer = mMode.showFooter() && mPullToRefreshEnabled ? mFooterLayout.getContentSize() : 0;
        if (vertical()) {
            setPadding(getPaddingLeft(), -header, getPaddingRight(), -footer);
        } else {
            setPadding(-header, getPaddingTop(), -footer, getPaddingBottom());
        }
    }

    // ----- state saving -----

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        saveRefreshableViewState(bundle);
        // States and modes are stored by ordinal, so reordering either enum changes what saved
        // bundles mean on restore.
        bundle.putInt(STATE_STATE, mState.ordinal());
        bundle.putInt(STATE_MODE, mMode.ordinal());
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A missing key yields 0, which is DISABLED for the mode and RESET for the state.
            setMode(Mode.values()[bundle.getInt(STATE_MODE, 0)]);
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            State viewState = State.values()[bundle.getInt(STATE_STATE, 0)];
            // Only a refresh is brought back, and setState calls the refresh listener again for
            // it.
            if (viewState == State.REFRESHING || viewState == State.MANUAL_REFRESHING) {
                setState(viewState, true);
            }
            // The subclass restores its own state last, after mode and refresh.
            restoreRefreshableViewState(bundle);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    /** The header or footer: an arrow-less label that says pull, release or refreshing. */
    static final class LoadingLayout extends FrameLayout implements ILoadingLayout {
        private final TextView label;
        private final ImageView icon;
        /**
         * Fixed height of 56 dp in pixels, e.g. 168 px at a density of 3; it is both the edge's
         * height and the header scroll that must be passed to reach RELEASE_TO_REFRESH.
         */
        private final int size;
        private CharSequence pullLabel;
        private CharSequence releaseLabel;
        private CharSequence refreshingLabel;

        LoadingLayout(Context context) {
            super(context);
            pullLabel = context.getString(R.string.pull_to_refresh);
            releaseLabel = context.getString(R.string.release_refresh);
            refreshingLabel = context.getString(R.string.data_loading);
            size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                    context.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER);
            icon = new ImageView(context);
            label = new TextView(context);
            row.addView(icon);
            row.addView(label);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));
            label.setText(pullLabel);
        }

        int getContentSize() {
            return size;
        }

        CharSequence getLabel() {
            return label.getText();
        }

        void showState(State state) {
            switch (state) {
                case RELEASE_TO_REFRESH:
                    label.setText(releaseLabel);
                    break;
                case REFRESHING:
                case MANUAL_REFRESHING:
                    label.setText(refreshingLabel);
                    break;
                // PULL_TO_REFRESH, RESET and OVERSCROLLING all show the pull label.
                default:
                    label.setText(pullLabel);
                    break;
            }
        }

        @Override
        public void setLastUpdatedLabel(CharSequence text) {
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            icon.setImageDrawable(drawable);
        }

        @Override
        public void setPullLabel(CharSequence text) {
            pullLabel = text;
            // The new pull label shows at once; refreshing and release labels are only stored and
            // show at the next state change.
            showState(State.RESET);
        }

        @Override
        public void setRefreshingLabel(CharSequence text) {
            refreshingLabel = text;
        }

        @Override
        public void setReleaseLabel(CharSequence text) {
            releaseLabel = text;
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            label.setTypeface(tf);
        }
    }
}
