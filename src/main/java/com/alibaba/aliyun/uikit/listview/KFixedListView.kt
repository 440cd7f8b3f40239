/*
 * A ListView that works inside a KPullToRefreshListView wrapper. It sends setEmptyView to the
 * wrapper, exposes ListView's own empty-view handling through setEmptyViewInternal, and forwards
 * overscroll to an optional helper. Draw and touch dispatch catch IndexOutOfBoundsException and
 * print it instead of crashing. setPullToRefreshListView must come before setEmptyView. The footer
 * loading frame, if set, is attached at the next setAdapter call and only once.
 */
package com.alibaba.aliyun.uikit.listview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ListAdapter
import android.widget.ListView

import com.alibaba.aliyun.uikit.listview.internal.EmptyViewMethodAccessor

class KFixedListView : ListView, EmptyViewMethodAccessor {
    private var overscrollHelper: KOverscrollHelper? = null
    /**
     * Reading this before setPullToRefreshListView throws UninitializedPropertyAccessException;
     * overScrollBy reads it only when overscrollHelper is non-null.
     */
    private lateinit var mPullToRefreshListView: KPullToRefreshListView
    private var footerLoadingFrame: FrameLayout? = null
    /**
     * Stops later setAdapter calls from adding the footer a second time.
     */
    private var footerAdded = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setPullToRefreshListView(pullToRefreshListView: KPullToRefreshListView) {
      this.mPullToRefreshListView = pullToRefreshListView
    }

    fun setFooterLoadingFrame(footerLoadingFrame: FrameLayout?) {
        this.footerLoadingFrame = footerLoadingFrame
    }

    override fun dispatchDraw(canvas: Canvas) {
        try {
            super.dispatchDraw(canvas)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.dispatchTouchEvent(ev)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            // A touch event whose dispatch threw is reported as not handled.
            return false
        }
    }

    override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        val returnValue = super.overScrollBy(
            deltaX,
            deltaY,
            scrollX,
            scrollY,
            scrollRangeX,
            scrollRangeY,
            maxOverScrollX,
            maxOverScrollY,
            isTouchEvent
        )
        // Runs after ListView's own overscroll with arguments in the order deltaX, scrollX,
        // deltaY, scrollY; the safe call skips evaluating mPullToRefreshListView when the helper
        // is null.
        overscrollHelper?.overScrollBy(
            mPullToRefreshListView,
            deltaX,
                scrollX,
            deltaY,
            scrollY,
            isTouchEvent
        )
        return returnValue
    }

    override fun setEmptyView(emptyView: View) {
      this.mPullToRefreshListView.setEmptyView(emptyView)
    }

    override fun setEmptyViewInternal(emptyView: View?) {
        super.setEmptyView(emptyView)
    }

    override fun setAdapter(adapter: ListAdapter) {
        // The footer is added before super.setAdapter so the list wraps the new adapter with
        // footer support; isSelectable false keeps it out of item selection.
        if (footerLoadingFrame != null && !footerAdded) {
            addFooterView(footerLoadingFrame, null, false)
            footerAdded = true
        }
        super.setAdapter(adapter)
    }
}
