/*
 * Stacks two children and lets the user drag the top one sideways through a ViewDragHelper. The
 * helper receives touches from onInterceptTouchEvent and onTouchEvent, clamps the main view
 * between closed and fully open, and on release calls open or close; computeScroll then steps the
 * settle animation. The opened flag is the one shared state: open and close set it before moving
 * the view, and onLayout reads it, so any layout pass puts the main view where that flag says. The
 * listener hears only real changes of that flag.
 */
package com.alibaba.aliyun.uikit.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row whose main view (the last child) slides left to show the view behind it (the first child,
 * kept at the right edge), e.g. a delete button. A release past half of the hidden view's width,
 * or a quick fling to the left, leaves it open; anything else closes it again.
 */
public class SwipeRevealLayout extends ViewGroup {

    /** Told when the user opens or closes the row. */
    interface StateListener {
        void onOpened(SwipeRevealLayout layout);

        void onClosed(SwipeRevealLayout layout);
    }

    /**
     * Fling speed in pixels per second, as the drag helper reports it; beyond this speed the
     * fling's direction decides, below it the view's position does.
     */
    private static final int FLING_VELOCITY = 300;

    private View mainView;
    private View secondaryView;
    /**
     * Set before any slide starts, so a layout pass places the main view at the end position of
     * the slide.
     */
    private boolean opened = false;
    private final ViewDragHelper dragHelper;
    private StateListener stateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the main view moves, and only when there is a view behind it to reveal.
                return child == mainView && secondaryView != null;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps the main view's left between minus the reveal width and 0; with a 120 px
                // button, -150 becomes -120 and 20 becomes 0.
                return Math.max(-revealWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A non-zero range lets the helper claim horizontal drags; with no view behind, it
                // is 0.
                return revealWidth();
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // With a 120 px button: xvel -500 opens; xvel 200 with left at -70 opens, since
                // -70 < -60; xvel 400 closes wherever the view is.
                boolean open = xvel < -FLING_VELOCITY
                        || (xvel <= FLING_VELOCITY && mainView.getLeft() < -revealWidth() / 2);
                if (open) {
                    open(true);
                } else {
                    close(true);
                }
            }
        });
    }

    void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    private int revealWidth() {
        return secondaryView == null ? 0 : secondaryView.getMeasuredWidth();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        int count = getChildCount();
        // The last child is drawn on top, so it is the sliding view; a single child becomes the
        // main view with nothing to reveal.
        mainView = count > 0 ? getChildAt(count - 1) : null;
        secondaryView = count > 1 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children added from code after inflation are found on the first measure.
        if (mainView == null) {
            findChildren();
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The size is the largest child plus padding, resolved against the parent's constraints.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int top = getPaddingTop();
        if (secondaryView != null) {
            // The hidden view stays pinned to the right padding edge; only the main view moves.
            secondaryView.layout(width - getPaddingRight() - secondaryView.getMeasuredWidth(), top,
                    width - getPaddingRight(), top + secondaryView.getMeasuredHeight());
        }
        if (mainView != null) {
            // Because this reads opened, a layout after open(false) or close(false) puts the main
            // view at its final spot.
            int left = getPaddingLeft() + (opened ? -revealWidth() : 0);
            mainView.layout(left, top, left + mainView.getMeasuredWidth(), top + mainView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returns true so the helper keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the slide started by smoothSlideViewTo and asks for another frame
        // until it settles.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return !opened;
    }

    /** Shows the view behind; with animate false at once. */
    public void open(boolean animate) {
        // Records whether the state really changes, so a repeated call does not notify the
        // listener twice.
        boolean changed = !opened;
        opened = true;
        moveMain(getPaddingLeft() - revealWidth(), animate);
        if (changed && stateListener != null) {
            stateListener.onOpened(this);
        }
    }

    /** Covers the view behind again; with animate false at once. */
    public void close(boolean animate) {
        boolean changed = opened;
        opened = false;
        moveMain(getPaddingLeft(), animate);
        if (changed && stateListener != null) {
            stateListener.onClosed(this);
        }
    }

    private void moveMain(int left, boolean animate) {
        if (mainView == null) {
            return;
        }
        // a row not on screen has nothing to animate: it is placed at once
        if (animate && ViewCompat.isAttachedToWindow(this)
                && dragHelper.smoothSlideViewTo(mainView, left, mainView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Stops any slide in progress; the requested layout then places the main view from
            // opened, which is already set.
            dragHelper.abort();
            requestLayout();
        }
    }
}
