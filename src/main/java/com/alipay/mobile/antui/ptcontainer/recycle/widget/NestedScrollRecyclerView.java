/*
 * RecyclerView that acts as a ScrollableParent: scrollable children register with it, and its
 * NestedLinearLayoutManager splits each scroll delta between the list itself and those children.
 * The touch handlers record the raw ACTION_DOWN point, which is passed along with every forwarded
 * delta. Installing a NestedLinearLayoutManager links it and this view to each other. The manager
 * scrolls the list first for positive deltas and hands the rest to the children, and does the
 * reverse for negative ones. Scroll state changes are also forwarded to child
 * NestedScrollSubRecyclerViews.
 */
package com.alipay.mobile.antui.ptcontainer.recycle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 嵌套容器recycleView
 */
public class NestedScrollRecyclerView extends RecyclerView implements ScrollableParent {

    /**
     * This view is always transforming its scroll event to it's child.
     */
    @Nullable
    private List<Scrollable> mScrollableChildren;

    /** The log tag for this class. */
    public static final String TAG = "[AU]" + "ScrollRecycle";
    /**
     * Raw screen coordinates {x, y} of the last ACTION_DOWN. It is null until the first down
     * arrives and is passed as-is to each child's scroll call.
     */
    private int[] mLastDownLocation;

    public NestedScrollRecyclerView(Context context) {
        this(context, null);
    }

    public NestedScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public NestedScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Override public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A fresh array is stored on every down before delegating, so the scroll steps of that
            // gesture carry its start point.
            mLastDownLocation = new int[] { (int) e.getRawX(), (int) e.getRawY() };
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastDownLocation = new int[] { (int) e.getRawX(), (int) e.getRawY() };
        }
        return super.onTouchEvent(e);
    }

    /**
     * Null children are rejected with IllegalArgumentException. The list is created lazily and
     * does not reject duplicates, so a child added twice is offered each delta twice.
     */
    @Override public void addScrollableChild(Scrollable scrollableChild) {
        if (null == scrollableChild) {
            throw new IllegalArgumentException(
                    "Cannot add a null child Scrollable to a RecyclerView");
        }
        if (null == mScrollableChildren) {
            mScrollableChildren = new ArrayList<>();
        }
        mScrollableChildren.add(scrollableChild);
    }

    @Override public void addScrollableChild(Scrollable scrollableChild, int index) {
        if (null == scrollableChild) {
            throw new IllegalArgumentException(
                    "Cannot add a null child Scrollable to a RecyclerView");
        }
        if (null == mScrollableChildren) {
            mScrollableChildren = new ArrayList<>();
        }
        int childNum = mScrollableChildren.size();
        if (index < 0 || index > childNum) {
            // An out-of-range index, such as -1 or size+1, appends the child at the end instead of
            // throwing.
            index = childNum;
        }
        mScrollableChildren.add(index, scrollableChild);
    }

    @Override public void removeScrollableChild(Scrollable scrollableChild) {
        if (null != mScrollableChildren && null != scrollableChild) {
            // Removes only the first matching entry; a null child or a missing registry is
            // ignored.
            mScrollableChildren.remove(scrollableChild);
        }
    }

    @Override public void removeScrollableChildAt(int index) {
        if (null != mScrollableChildren
                && index >= 0
                && index < mScrollableChildren.size()) {
            // Indexes outside 0..size-1 are ignored rather than throwing.
            mScrollableChildren.remove(index);
        }
    }

    @Override public int getScrollableChildNum() {
        if (null != mScrollableChildren) {
            return mScrollableChildren.size();
        } else {
            return 0;
        }
    }

    /**
     * True only while at least one child is registered; both scroll methods return 0 otherwise.
     */
    boolean hasScrollableChildren() {
        return null != mScrollableChildren && !mScrollableChildren.isEmpty();
    }

    @Override public int scrollVerticallyBy(int dy, int[] lastDownLocation) {
        int vertexSize;
        if (hasScrollableChildren()) {
            // 需要将滑动距离传递给子列表，计算上消耗的距离
            int consumedDistance = 0;
            vertexSize = mScrollableChildren.size();
            int start, end, step;
            // Children are visited in registration order for zero or positive dy and in reverse
            // order for negative dy, each offered what earlier children left. For example, with
            // dy=30 and two children, the first consumes 10 and the second is offered 20; if it
            // takes all 20, 30 is returned.
            if (dy < 0) {
                start = vertexSize - 1;
                end = -1;
                step = -1;
            } else {
                start = 0;
                end = vertexSize;
                step = 1;
            }
            for (int i = start; i != end; i += step) {
                consumedDistance +=
                    mScrollableChildren.get(i).scrollVerticallyBy(dy - consumedDistance,
                        lastDownLocation);
                // The loop exits early only when the remainder is exactly zero; otherwise every
                // child is offered the leftover.
                if (consumedDistance == dy) {
                    break;
                }
            }
            return consumedDistance;
        } else {
            return 0;
        }
    }

    @Override public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only NestedScrollSubRecyclerView children receive the state; other Scrollable
        // implementations are skipped.
        if (hasScrollableChildren()) {
            for (int i = 0; i < mScrollableChildren.size(); i++) {
                if (mScrollableChildren.get(i) instanceof NestedScrollSubRecyclerView) {
                    ((NestedScrollSubRecyclerView) mScrollableChildren.get(i)).onScrollStateChanged(
                        state);
                }
            }
        }
    }

    @Override public int scrollHorizontallyBy(int dx, int[] lastDownLocation) {
        int vertexSize;
        if (hasScrollableChildren()) {
            // 需要将滑动距离传递给子列表，计算上消耗的距离
            int consumedDistance = 0;
            vertexSize = mScrollableChildren.size();
            int start, end, step;
            // Same distribution as vertical scrolling, applied to dx, with reverse order for
            // negative dx.
            if (dx < 0) {
                start = vertexSize - 1;
                end = -1;
                step = -1;
            } else {
                start = 0;
                end = vertexSize;
                step = 1;
            }
            for (int i = start; i != end; i += step) {
                consumedDistance +=
                    mScrollableChildren.get(i).scrollHorizontallyBy(dx - consumedDistance,
                        lastDownLocation);
                if (consumedDistance == dx) {
                    break;
                }
            }
            return consumedDistance;
        } else {
            return 0;
        }
    }

    @Override public void setLayoutManager(LayoutManager layout) {
        // The previous NestedLinearLayoutManager has its back reference cleared before the new one
        // is installed and pointed at this view, so the replaced manager stops forwarding scrolls
        // here.
        if (layout instanceof NestedLinearLayoutManager) {
            LayoutManager existLayout = getLayoutManager();
            if (existLayout instanceof NestedLinearLayoutManager) {
                ((NestedLinearLayoutManager) existLayout).setNestedScrollRecyclerView(null);
            }
            super.setLayoutManager(layout);
            ((NestedLinearLayoutManager) layout).setNestedScrollRecyclerView(this);
        } else {
            super.setLayoutManager(layout);
        }
    }

    /**
     * Takes effect only when the current layout manager is a NestedLinearLayoutManager, so the
     * layout manager must be set first; otherwise the listener is dropped.
     */
    public void setInterceptScrollListener(
            NestedLinearLayoutManager.InterceptScrollListener listener) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof NestedLinearLayoutManager) {
            ((NestedLinearLayoutManager) layoutManager).setInterceptScrollListener(listener);
        }
    }

    // -----内部类-------
    public static class NestedLinearLayoutManager extends LinearLayoutManager {

        /**
         * Owning list, set through setLayoutManager. While it is null, the manager scrolls only
         * itself.
         */
        private NestedScrollRecyclerView mRecyclerView;
        /**
         * Optional hook that may rewrite a distance before the manager's own scroll.
         */
        private SelfScrollHooker        mSelfScrollHooker;
        /**
         * Optional gate checked before any vertical scroll work.
         */
        private InterceptScrollListener mListener;

        public NestedLinearLayoutManager(Context context) {
            super(context);
        }

        public NestedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public NestedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                         int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public void setNestedScrollRecyclerView(NestedScrollRecyclerView recycleView) {
            mRecyclerView = recycleView;
        }

        @Override public int scrollHorizontallyBy(int dy, Recycler recycler, RecyclerView.State state) {
            if (mRecyclerView != null) {
                int originDy = dy;
                int consumedDistance;
                // A positive distance scrolls the list itself first and forwards the remainder to
                // the registered children. For example, if dy=50 and the list can move only 20
                // before its end, 30 goes to the children; if they take all 30, 50 is returned.
                if (originDy > 0) {
                    // 先自身滑动，剩余距离交给父容器
                    consumedDistance = this.selfScrollHorizontallyBy(dy, recycler, state);
                    dy -= consumedDistance;
                    if (dy > 0) {
                        consumedDistance +=
                                this.mRecyclerView.scrollHorizontallyBy(dy, mRecyclerView.mLastDownLocation);
                    }
                    return consumedDistance;
                } else {
                    // 先交给父容器，剩余距离自身滑动
                    consumedDistance =
                            this.mRecyclerView.scrollHorizontallyBy(dy, mRecyclerView.mLastDownLocation);
                    // A zero or negative distance is offered to the children first, and the list
                    // scrolls by whatever they leave. For example, if dy=-50 and the children
                    // consume -30, the list is asked for -20.
                    dy -= consumedDistance;
                    if (dy < 0) {
                        consumedDistance += this.selfScrollHorizontallyBy(dy, recycler, state);
                    }
                    return consumedDistance;
                }
            } else {
                return this.selfScrollHorizontallyBy(dy, recycler, state);
            }
        }

        @Override public int scrollVerticallyBy(int dy, Recycler recycler, RecyclerView.State state) {

            // A listener that refuses the delta stops the whole step: neither the list nor its
            // children move, and 0 is returned.
            if (this.mListener != null && !this.mListener.canScroll(dy)) {
                return 0;
            }

            if (null != mRecyclerView) {
                int originDy = dy;
                int consumedDistance;
                if (originDy > 0) {
                    // 先自身滑动，剩余距离交给父容器
                    try {
                        consumedDistance = this.selfScrollVerticallyBy(dy, recycler, state);
                    } catch (Throwable e) {
                        Log.e("NestedView", String.valueOf(e.getMessage()));
                        consumedDistance = 0;
                    }

                    dy -= consumedDistance;
                    if (dy > 0) {
                        consumedDistance +=
                                this.mRecyclerView.scrollVerticallyBy(dy, mRecyclerView.mLastDownLocation);
                    }
                    return consumedDistance;
                } else {
                    // 先交给父容器，剩余距离自身滑动
                    consumedDistance =
                            this.mRecyclerView.scrollVerticallyBy(dy, mRecyclerView.mLastDownLocation);
                    dy -= consumedDistance;
                    if (dy < 0) {
                        consumedDistance += this.selfScrollVerticallyBy(dy, recycler, state);
                    }
                    return consumedDistance;
                }
            } else {
                // Without an owning list this is a plain LinearLayoutManager scroll, still passed
                // through the hooker.
                return this.selfScrollVerticallyBy(dy, recycler, state);
            }
        }

        private int selfScrollVerticallyBy(int dy, Recycler recycler, RecyclerView.State state) {
            // The hooker's return value replaces dy, and the reported consumption is what
            // LinearLayoutManager actually scrolled for that value.
            return super.scrollVerticallyBy(
                    mSelfScrollHooker != null ? mSelfScrollHooker.hookScrollVerticallyBy(dy,
                            recycler, state) : dy, recycler, state);
        }

        private int selfScrollHorizontallyBy(int dx, Recycler recycler, RecyclerView.State state) {
            return super.scrollHorizontallyBy(
                    mSelfScrollHooker != null ? mSelfScrollHooker.hookScrollHorizontallyBy(dx,
                            recycler, state) : dx, recycler, state);
        }

        public SelfScrollHooker getSelfScrollHooker() {
            return mSelfScrollHooker;
        }

        public void setSelfScrollHooker(SelfScrollHooker selfScrollHooker) {
            this.mSelfScrollHooker = selfScrollHooker;
        }

        /**
         * 滑动距离拦截器
         */
        public interface SelfScrollHooker {

            /**
             * Returns the vertical distance the manager should scroll for the requested dy.
             */
            int hookScrollVerticallyBy(int dy, Recycler recycler, RecyclerView.State state);

            int hookScrollHorizontallyBy(int dx, Recycler recycler, RecyclerView.State state);
        }

        /**
         * 拦截器：上下滑动时，是否继续滑动或者进行后续的滑动处理
         *
         * 如果滑动被拦截，则不会继续处理距离，不传递连续滑动
         *
         */
        public interface InterceptScrollListener {

            /**
             * Returning false cancels the vertical scroll for this dy entirely.
             */
            boolean canScroll(int dy);
        }

        public void setInterceptScrollListener(InterceptScrollListener listener) {
            this.mListener = listener;
        }
    }

}
