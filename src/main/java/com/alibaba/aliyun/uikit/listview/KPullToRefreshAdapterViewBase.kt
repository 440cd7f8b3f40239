/*
 * Base pull-to-refresh wrapper for an AbsListView. It judges readiness to pull from where the
 * first and last children sit against the list's edges, treating a missing or empty adapter as
 * ready both ways. It registers itself as the list's scroll listener to note when the list is near
 * its end, and fires the last-item listener when scrolling then goes idle. Every scroll callback
 * is also passed on to an optional outer listener. An optional empty view is placed in the
 * refreshable view's wrapper and can be held still while this view scrolls.
 */
package com.alibaba.aliyun.uikit.listview

import android.content.Context
import android.content.res.TypedArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListAdapter
import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.listview.internal.EmptyViewMethodAccessor

abstract class KPullToRefreshAdapterViewBase<T : AbsListView> : KPullToRefreshBase<T>,
        AbsListView.OnScrollListener {

    /**
     * Written by onScroll only while a last-item listener is set, and read by onScrollStateChanged
     * when the scroll state becomes idle.
     */
    private var mLastItemVisible: Boolean = false
    private var mOnLastItemVisibleListener: KPullToRefreshBase.OnLastItemVisibleListener? = null
    private var mOnScrollListener: AbsListView.OnScrollListener? = null
    /**
     * Filled from the ptrShowIndicator attribute, which defaults to true when over-scroll is
     * disabled.
     */
    var mShowIndicator: Boolean = false
        private set
    private var mEmptyView: View? = null
    /**
     * When false, onScrollChanged counter-scrolls the empty view. The constructor sets it to true.
     */
    private var mScrollEmptyView: Boolean = false
    private val isReadyForPullStart: Boolean
    private val isReadyForPullEnd: Boolean
    /**
     * True for a missing or empty adapter. Otherwise it needs first visible position 0 or 1 and
     * the first child's top at or below the list's top. For example, position 1 with child top 0
     * and list top 0 gives true.
     */
    private val isFirstItemVisible: Boolean
        get() {
            val adapterView = mRefreshableView
            val adapter = adapterView?.getAdapter()

            if (null == adapter || adapter.isEmpty()) {
                return true
            } else if ((adapterView?.getFirstVisiblePosition() ?: 0) <= 1) {
                val firstVisibleChild = adapterView?.getChildAt(0)
                if (null != firstVisibleChild) {
                    return firstVisibleChild.getTop() >= (adapterView?.getTop() ?: 0)
                }
            }

            return false
        }
    private val isLastItemVisible: Boolean
        get() {
            val adapter = mRefreshableView?.getAdapter()

            if (null == adapter || adapter.isEmpty()) {
                return true
            } else {
                // Example: a count of 10 gives last position 9, so a last visible position of 8 or
                // 9 passes. With first visible 5 and last visible 9, childIndex is 4, because
                // getChildAt counts only on-screen children.
                val lastItemPosition = (mRefreshableView?.getCount() ?: 0) - 1
                val lastVisiblePosition = mRefreshableView?.getLastVisiblePosition() ?: 0

                if (lastVisiblePosition >= lastItemPosition - 1 && mRefreshableView != null) {
                    val childIndex = lastVisiblePosition - mRefreshableView!!.getFirstVisiblePosition()
                    val lastVisibleChild = mRefreshableView!!.getChildAt(childIndex)
                    if (null != lastVisibleChild) {
                        return lastVisibleChild.getBottom() <= mRefreshableView!!.getBottom()
                    }
                }
            }

            return false
        }
    /**
     * Fixed at construction from mShowIndicator and the enabled flag; it is not refreshed
     * afterwards.
     */
    val getShowIndicatorInternal: Boolean

    /**
     * The readiness and indicator flags are computed once here, from the state at construction.
     * Nothing below recomputes them; the isReadyFor overrides check the list's current state instead.
     */
    @JvmOverloads
    constructor(context: Context, mode: KPullToRefreshBase.KMode, animStyle: KPullToRefreshBase.AnimationStyle) : super(context, mode, animStyle) {
        mScrollEmptyView = true
        // Registers this class so it receives the list's scroll events and can forward them.
        mRefreshableView?.setOnScrollListener(this)

        isReadyForPullStart = isFirstItemVisible
        isReadyForPullEnd = isLastItemVisible
        getShowIndicatorInternal = mShowIndicator && isKPullToRefreshEnabled
    }

    /**
     * Set the Internal View and register this as its scroll listener.
     *
     * @param view - Internal View to use
     */
    override fun setInternalListView(view: T) {
        super.setInternalListView(view)

        // The scroll listener belongs to each view, so a replacement view needs it set again.
        mRefreshableView?.setOnScrollListener(this)
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (null != mOnLastItemVisibleListener) {
            // detect if last item is visible
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                mLastItemVisible = true
            } else {
                mLastItemVisible = false
            }
        }

        if (null != mOnScrollListener) {
            // Runs after this class's own bookkeeping, so the outer listener sees events
            // unchanged.
            mOnScrollListener!!.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
        }
    }

    override fun onScrollStateChanged(view: AbsListView, state: Int) {
        // Only fire Listener if the last item is now visible
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == state && null != mOnLastItemVisibleListener && mLastItemVisible) {
            mOnLastItemVisibleListener!!.onLastItemVisible()
        }

        if (null != mOnScrollListener) {
            mOnScrollListener!!.onScrollStateChanged(view, state)
        }
    }

    fun setAdapter(adapter: ListAdapter?) {
        mRefreshableView?.setAdapter(adapter)
    }

    /**
     * Sets the Empty View to be used by the Adapter View.
     *
     * @param newEmptyView - Empty View to be used
     */
    fun setEmptyView(newEmptyView: View?) {

        val refreshableViewWrapper = refreshableViewWrapper

        if (null != newEmptyView) {
            // A clickable view consumes touches, so taps on the empty view do not reach views
            // beneath it.
            newEmptyView.setClickable(true)

            val newEmptyViewParent = newEmptyView.getParent()
            if (null != newEmptyViewParent && newEmptyViewParent is ViewGroup) {
                // A view can have only one parent, and addView throws if it is still attached
                // elsewhere.
                newEmptyViewParent.removeView(newEmptyView)
            }

            // We need to convert any LayoutParams so that it works in our
            // FrameLayout
            val lp = toFrameLayoutParams(newEmptyView.getLayoutParams())
            refreshableViewWrapper?.apply {
                if (null != lp) {
                    addView(newEmptyView, lp)
                } else {
                    addView(newEmptyView)
                }
            }
        }

        val adapterView = mRefreshableView

        // Views implementing the accessor take the empty view through it; all others use the
        // standard AdapterView call.
        if (adapterView is EmptyViewMethodAccessor) {
            (adapterView as EmptyViewMethodAccessor).setEmptyViewInternal(newEmptyView)
        } else {
            adapterView?.setEmptyView(newEmptyView)
        }

        // Kept so onScrollChanged can move it. Passing null clears it and stops that movement.
        mEmptyView = newEmptyView
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        mRefreshableView?.setOnItemClickListener(listener)
    }

    /**
     * Set the listener that will get called when the last item becomes visible.
     *
     * @param listener - Listener to get called
     */
    fun setOnLastItemVisibleListener(listener: KPullToRefreshBase.OnLastItemVisibleListener) {
        mOnLastItemVisibleListener = listener
    }

    /**
     * Set the listener that will get called when the ListView is scrolled.
     *
     * @param listener - Listener to get called
     */
    fun setOnScrollListener(listener: AbsListView.OnScrollListener) {
        mOnScrollListener = listener
    }

    fun setScrollEmptyView(doScroll: Boolean) {
        mScrollEmptyView = doScroll
    }

    override fun onPullToRefresh() {
        super.onPullToRefresh()
    }

    override fun onRefreshing(doScroll: Boolean) {
        super.onRefreshing(doScroll)
    }

    override fun onReleaseToRefresh() {
        super.onReleaseToRefresh()
    }

    override fun onReset() {
        super.onReset()
    }

    override fun handleStyledAttributes(typedArray: TypedArray) {
        // A missing attribute falls back to the opposite of the over-scroll setting.
        mShowIndicator = typedArray.getBoolean(R.styleable.PullToRefresh_ptrShowIndicator, !isKPullToRefreshOverScrollEnabled)
    }

    /**
     * Unlike the values stored at construction, this reads the list's live state each time it is
     * called.
     */
    override fun isReadyForPullStart(): Boolean {
        return isFirstItemVisible
    }

    override fun isReadyForPullEnd(): Boolean {
        return isLastItemVisible
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        if (null != mEmptyView && !mScrollEmptyView) {
            // Scrolling this view by (l, t) shifts its children by (-l, -t), and scrolling the
            // empty view to (-l, -t) cancels that. For example, t = 120 leaves the empty view in
            // place.
            mEmptyView!!.scrollTo(-l, -t)
        }
    }

    override fun updateUIForMode() {
        super.updateUIForMode()
    }

    companion object {
        private fun toFrameLayoutParams(params: ViewGroup.LayoutParams?): FrameLayout.LayoutParams? {
            // Copies width and height. Gravity is taken from LinearLayout params and is CENTER for
            // any other kind. Null input gives null, and the caller then adds the view without
            // params.
            if (null != params) return FrameLayout.LayoutParams(params).let {
                if(params is LinearLayout.LayoutParams) {
                    it.gravity = params.gravity
                } else {
                    it.gravity = Gravity.CENTER
                }
                it
            } else {
                return null
            }
        }
    }

}
