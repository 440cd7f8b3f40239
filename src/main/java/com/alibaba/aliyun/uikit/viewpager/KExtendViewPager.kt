/*
 * Wraps ViewPager with a switch for swiping: while scrollable is false, both touch callbacks
 * return false and skip the ViewPager handling, so drags never change the page.
 */
package com.alibaba.aliyun.uikit.viewpager

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

public class KExtendViewPager @JvmOverloads public constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewPager(context, attrs) {
    /**
     * 控制ViewPager是否可以左右滑动，设置成true时可以左右滑动
     */
    private var scrollable: Boolean = true

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return if (scrollable) super.onInterceptTouchEvent(e) else false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        return if (scrollable) super.onTouchEvent(e) else false
    }

    /**
     * Applies from the next touch event on; page changes made through setCurrentItem are not
     * blocked.
     */
    public fun setScrollable(isScrollable: Boolean) {
        scrollable = isScrollable
    }
}
