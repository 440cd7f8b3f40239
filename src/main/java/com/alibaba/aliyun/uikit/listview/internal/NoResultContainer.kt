/*
 * Keeps vertical drags inside this layout. One handler, called from both the intercept and the
 * touch callbacks, remembers the last touch point. It claims the gesture once vertical movement
 * passes the touch slop and outweighs horizontal movement. On up or cancel it lets the parent
 * intercept again.
 */
package com.alibaba.aliyun.uikit.listview.internal

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import kotlin.math.abs

internal class NoResultContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    private var startX: Float = 0.toFloat()
    private var startY: Float = 0.toFloat()

    private var lastY: Float = 0.toFloat()
    private var lastX: Float = 0.toFloat()

    private fun handleTouch(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记录触摸事件的初始坐标
                lastY = ev!!.y
                lastX = ev.x
            }

            MotionEvent.ACTION_MOVE -> {
                // 如果是垂直滑动，拦截事件
                if (abs(lastY - ev!!.y) > touchSlop && abs(lastY - ev.y) > abs(lastX - ev.x)) {
                    // 父容器请求不要拦截触摸事件
                    parent.requestDisallowInterceptTouchEvent(true)
                    // The reference point moves only when the gesture is claimed, so small moves
                    // add up against the down point until they cross the slop.
                    lastY = ev.y
                    lastX = ev.x
                    return true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 允许父容器拦截触摸事件
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (handleTouch(ev)) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returns true every time so this view takes the down event and gets the rest of the
        // gesture.
        handleTouch(event)
        return true
    }
}
