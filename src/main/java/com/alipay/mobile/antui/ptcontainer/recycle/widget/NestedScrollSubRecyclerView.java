/*
 * RecyclerView that registers itself as a Scrollable with its nearest ScrollableParent ancestor
 * while attached, so that parent can push scroll deltas into it. Each push zeroes a counter, calls
 * scrollBy, and reads back the distance RecyclerView reported through onScrolled. A separate
 * one-shot flag lets callers run a listener after the next draw.
 */
package com.alipay.mobile.antui.ptcontainer.recycle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可嵌套子容器recycleView
 */
public class NestedScrollSubRecyclerView extends RecyclerView implements Scrollable {

    /** The log tag for this class. */
    public static final  String  TAG = "[AU]" + "ScrollSubRecycle";
    /**
     * Reused by getGlobalVisibleRect so no Rect is allocated per scroll step.
     */
    private Rect mTmpRect         = new Rect();
    private ScrollableParent mScrollableParent;

    /**
     * Last distances reported by onScrolled. The scroll methods zero them before scrollBy, so a
     * step that moves nothing reads back 0.
     */
    private int mScrolledX;
    private int mScrolledY;

    public NestedScrollSubRecyclerView(Context context) {
        super(context);
    }

    public NestedScrollSubRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollSubRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Override public void onScrolled(int dx, int dy) {
        mScrolledX = dx;
        mScrolledY = dy;
    }

    @Override public int scrollVerticallyBy(int dy, int[] lastDownLocation) {
        // The parent passes null until it has seen an ACTION_DOWN, so such steps consume nothing.
        if (lastDownLocation == null) {
            return 0;
        }
        // A vertical step needs this view to be at least partly on screen, visible and non-empty;
        // unlike a horizontal step, it does not check where the gesture started.
        if (getGlobalVisibleRect(mTmpRect)
            && getVisibility() == View.VISIBLE
            && getAdapter() != null
            && getAdapter().getItemCount() > 0) {
            mScrolledY = 0;
            // A failure inside scrollBy is logged, and whatever onScrolled recorded before it is
            // still returned.
            try {
                scrollBy(0, dy);
            } catch (Throwable t) {
                Log.w("scrollVerticallyBy", t);
            }
            return mScrolledY;
        } else {
            return 0;
        }
    }

    @Override public int scrollHorizontallyBy(int dx, int[] lastDownLocation) {
        if (lastDownLocation == null) {
            return 0;
        }
        // The last down point must fall inside this view's on-screen rect, so only the list under
        // the finger takes horizontal deltas.
        if (getGlobalVisibleRect(mTmpRect)
            && mTmpRect.contains(lastDownLocation[0], lastDownLocation[1])
            && getVisibility() == View.VISIBLE
            && getAdapter() != null
            && getAdapter().getItemCount() > 0) {
            mScrolledX = 0;
            scrollBy(dx, 0);
            return mScrolledX;
        } else {
            return 0;
        }
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Walks up the view tree and registers with the first ScrollableParent found.
        ViewParent parent = getParent();
        ScrollableParent scrollableParent = null;
        while (parent != null) {
            if (parent instanceof ScrollableParent) {
                scrollableParent = (ScrollableParent) parent;
                break;
            }
            parent = parent.getParent();
        }

        if (scrollableParent != null) {
            mScrollableParent = scrollableParent;
            mScrollableParent.addScrollableChild(this);
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach keeps the parent from forwarding deltas to a view that left the
        // window, pairing each attach with one removal.
        if (null != mScrollableParent) {
            mScrollableParent.removeScrollableChild(this);
            mScrollableParent = null;
        }
    }

    /**
     * 如果设置了需要滑动到顶的标记，绘制完成后清除标记并通知监听者。
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The flag is cleared before the listener runs, so each setSubNeedAteScrollTop call yields
        // one callback.
        if (this.mSubNeedAteScrollTop) {
            this.mSubNeedAteScrollTop = false;
            if (this.mOnSubDrawAteScrollTopListener != null) {
                this.mOnSubDrawAteScrollTopListener.onAteFinish();
            }
        }
    }


    /**
     * Set by setSubNeedAteScrollTop and consumed by the next onDraw.
     */
    private boolean mSubNeedAteScrollTop;
    private OnSubDrawAteScrollTopListener mOnSubDrawAteScrollTopListener;
    public interface OnSubDrawAteScrollTopListener {

         void onAteFinish();
    }

    public void setOnSubDrawAteScrollTopListener(OnSubDrawAteScrollTopListener listener) {
        this.mOnSubDrawAteScrollTopListener = listener;
    }

    public void setSubNeedAteScrollTop() {
        this.mSubNeedAteScrollTop = true;
    }
}
