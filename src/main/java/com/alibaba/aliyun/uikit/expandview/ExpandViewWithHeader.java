/*
 * Provides a LinearLayout with a fixed header and a body that opens and closes with a 300 ms
 * height animation. Construction inflates a shared frame and places the subclass's header and body
 * layouts into its two containers, leaving the body hidden. toggle, expand and collapse measure
 * the body at the current width, then animate its layout height between 0 and that height. Only
 * when an animation ends do the expanded flag, onExpandedChanged and the status listener change.
 * setStatusNoAnim and closeAllChild switch state at once, with no animation or callbacks.
 */
package com.alibaba.aliyun.uikit.expandview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.aliyun.uikit.R;

import java.util.LinkedList;

public abstract class ExpandViewWithHeader extends LinearLayout {

    public static final String TAG = "ExpandViewWithHeader";
    public LinearLayout expandContainer;
    /**
     * Set only at the end of an animation or by setStatusNoAnim, so during an animation it still
     * holds the previous state.
     */
    public boolean expanded = false;
    /**
     * Body height from the last measureExpandHeight call; the animators use it as their start or
     * end value.
     */
    public int measuredHeight = 0;
    public ValueAnimator expandAnimator;
    public ValueAnimator collapseAnimator;
    public OnStatusChangedListener statusListener;

    public abstract void onHeaderInflated();

    public abstract void onExpandViewInflated();

    public abstract int getHeaderId();

    public abstract int getExpandViewId();

    /**
     * Subclasses return true to have every nested ExpandViewWithHeader inside the body snapped
     * shut after this view finishes expanding.
     */
    public boolean shouldCloseChildrenOnExpand() {
        return false;
    }

    /**
     * Walks the tree breadth first from root, queueing only ViewGroups, and closes each
     * ExpandViewWithHeader it meets (including root if it is one) through setStatusNoAnim(false),
     * so no listener or onExpandedChanged fires. Closed views are still searched, so deeper levels
     * close too.
     */
    public final void closeAllChild(ViewGroup root) {
        LinkedList<View> q = new LinkedList<>();
        q.offer(root);
        while (!q.isEmpty()) {
            View top = q.poll();
            if (top == null) {
                break;
            }
            if (top instanceof ViewGroup) {
                if (top instanceof ExpandViewWithHeader) {
                    ((ExpandViewWithHeader) top).setStatusNoAnim(false);
                    Log.e(TAG, "closeAllChild: 关闭成功");
                }
                for (int i = 0; i < ((ViewGroup) top).getChildCount(); i++) {
                    View child = ((ViewGroup) top).getChildAt(i);
                    if (child instanceof ViewGroup) {
                        q.offer(child);
                    }
                }
            }
        }
    }

    public ExpandViewWithHeader(Context context) {
        this(context, null);
    }

    public ExpandViewWithHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandViewWithHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from the constructor, so getHeaderId and getExpandViewId are called before any subclass
     * field initializers have run. A value of 0 or less skips that layout and its inflated hook.
     */
    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_expand, this, true);

        FrameLayout headerContainer = findViewById(R.id.header_container);
        expandContainer = findViewById(R.id.expand_container);
        int headerId = getHeaderId();
        int expandViewId = getExpandViewId();
        if (headerId > 0) {
            inflater.inflate(headerId, headerContainer, true);
            onHeaderInflated();
        }
        if (expandViewId > 0) {
            inflater.inflate(expandViewId, expandContainer, true);
            onExpandViewInflated();
        }
        // The body starts hidden, matching the initial expanded = false.
        expandContainer.setVisibility(GONE);
    }

    public void onExpandedChanged(boolean expanded) {

    }

    public void onToggleStart(boolean expanding) {

    }

    /**
     * Measures the body at this view's exact current width with unlimited height, so the result is
     * its full content height whatever its current layout params say. A result of 0, e.g. for an
     * empty body, returns false, and expand and collapse then do nothing.
     */
    public final boolean measureExpandHeight() {
        int wSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        expandContainer.measure(wSpec, hSpec);
        measuredHeight = expandContainer.getMeasuredHeight();
        return measuredHeight > 0;
    }

    public void collapse() {
        if (!measureExpandHeight()) {
            return;
        }
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            return;
        }

        // Each call builds a new animator and replaces collapseAnimator, so the running check
        // above only sees the most recent one.
        createCollapseAnimator(measuredHeight).start();
    }

    public void expand() {
        if (!measureExpandHeight()) {
            return;
        }
        expandContainer.setVisibility(VISIBLE);

        if (expandAnimator != null && expandAnimator.isRunning()) {
            return;
        }
        createExpandAnimator(measuredHeight).start();
    }

    /**
     * Animates the height from the measured value down to 0. On end it restores WRAP_CONTENT, so
     * the next time the body is shown it sizes to its content rather than the last animated 0. It
     * then reports the collapsed state, and only after that hides the body.
     */
    public final ValueAnimator createCollapseAnimator(int measuredHeight) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(measuredHeight, 0);
        this.collapseAnimator = valueAnimator;
        valueAnimator.setDuration(300);
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expanded = false;
                ViewGroup.LayoutParams layoutParams = expandContainer.getLayoutParams();
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                onExpandedChanged(false);
                dispatchStatusChanged();
                expandContainer.setVisibility(GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                onToggleStart(false);
            }
        });
        collapseAnimator.addUpdateListener(this::onCollapseAnimationUpdate);
        return valueAnimator;
    }

    /**
     * Mirrors the collapse animator, running from 0 up to the measured height. On end it reports
     * the expanded state first, then restores WRAP_CONTENT so the open body can follow later
     * content changes.
     */
    public final ValueAnimator createExpandAnimator(int measuredHeight) {
        ValueAnimator valueAnimator;
        valueAnimator = ValueAnimator.ofInt(0, measuredHeight);
        expandAnimator = valueAnimator;
        valueAnimator.setDuration(300);

        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expanded = true;
                onExpandedChanged(true);
                dispatchStatusChanged();
                ViewGroup.LayoutParams layoutParams = expandContainer.getLayoutParams();
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                if (shouldCloseChildrenOnExpand()) {
                    closeAllChild(expandContainer);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                onToggleStart(true);
            }
        });

        expandAnimator.addUpdateListener(this::onExpandAnimationUpdate);
        return valueAnimator;
    }

    public final void onCollapseAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = expandContainer.getLayoutParams();
        layoutParams.height = value;
        expandContainer.setLayoutParams(layoutParams);
    }

    /**
     * Besides resizing the body, requests layout of this view so parents re-lay out on each frame
     * while the body grows; the collapse update only resizes the body.
     */
    public final void onExpandAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = expandContainer.getLayoutParams();
        layoutParams.height = value;
        expandContainer.setLayoutParams(layoutParams);
        requestLayout();
    }

    public final void dispatchStatusChanged() {
        if (statusListener != null) {
            statusListener.onChanged(expanded);
        }
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        statusListener = listener;
    }

    /**
     * Switches state immediately without animation and leaves the body's layout params as they
     * are. It calls neither onExpandedChanged nor the status listener.
     */
    public void setStatusNoAnim(boolean expanded) {
        if (expanded) {
            expandContainer.setVisibility(VISIBLE);
        } else {
            expandContainer.setVisibility(GONE);
        }
        this.expanded = expanded;
    }

    /**
     * Because expanded flips only at an animation's end, calling toggle during an expansion calls
     * expand again. That call returns early while the animator runs, so the body keeps opening.
     */
    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public interface OnStatusChangedListener {
        void onChanged(boolean expand);
    }
}
