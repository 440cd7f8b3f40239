/*
 * Lets a subclass supply a layout that is inflated into this container and then moved by changing
 * its margins as the finger moves. Construction runs init, which inflates and adds the view before
 * calling initView and then initParam, so both hooks can already reach mView. A touch listener on
 * the inflated view passes each event to onDrag, which keeps the gesture's starting point and
 * margins in fields from one event to the next. Movement that stays within the touch slop counts
 * as a tap and is reported on release.
 */
package com.alibaba.aliyun.uikit.floatview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A floating entry over a screen: the subclass's layout is placed in this full-size container and
 * can be dragged within it (up to maxRight/maxBottom when set); a tap without a drag reports a
 * single tap.
 */
public abstract class FloatView extends RelativeLayout {

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    protected View mView;
    /**
     * Null when the context is not an Activity.
     */
    protected Activity mActivity;
    /**
     * Bounds for the left and top margins; any negative value, such as the default -1, leaves that
     * side without an upper bound.
     */
    protected int maxRight = -1;
    protected int maxBottom = -1;

    private OnSingleTapListener singleTapListener;
    private float downX, downY;
    private int startLeft, startTop;
    private boolean dragging;

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Inflates the layout into this container, then lets the subclass find its views and place it. */
    protected void init(Context context) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        mView = LayoutInflater.from(context).inflate(getLayoutId(), this, false);
        // onDrag casts these RelativeLayout params and edits them, so a subclass must not swap in
        // another params type.
        addView(mView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        initView(context);
        initParam(context);
        mView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onDrag(event);
            }
        });
    }

    protected abstract void initView(Context context);

    protected abstract void initParam(Context context);

    protected abstract int getLayoutId();

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    private boolean onDrag(MotionEvent event) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves under the finger,
                // which would shift view-relative ones.
                downX = event.getRawX();
                downY = event.getRawY();
                startLeft = lp.leftMargin;
                startTop = lp.topMargin;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Example: with a slop of 8 px, a move of 5 px leaves the view still, while 12 px
                // starts the drag and places the margin 12 px from where it began, slop included.
                if (!dragging && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
                    dragging = true;
                }
                if (dragging) {
                    lp.leftMargin = clamp(startLeft + (int) dx, maxRight);
                    lp.topMargin = clamp(startTop + (int) dy, maxBottom);
                    mView.setLayoutParams(lp);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a release that never passed the slop counts as a tap; ACTION_CANCEL goes to
                // the default branch and reports nothing.
                if (!dragging && singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Example: clamp(-5, 300) is 0, clamp(350, 300) is 300, and clamp(350, -1) stays 350.
     */
    private static int clamp(int value, int max) {
        if (value < 0) {
            return 0;
        }
        return max >= 0 && value > max ? max : value;
    }
}
