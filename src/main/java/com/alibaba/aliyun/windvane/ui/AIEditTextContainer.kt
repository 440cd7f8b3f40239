/*
 * A LinearLayout that hands the events offered to its interception step to one optional
 * OnTouchEventListener, then lets the superclass decide interception as usual.
 */
package com.alibaba.aliyun.windvane.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class AIEditTextContainer : LinearLayout {
    var mOnTouchEventListener: OnTouchEventListener? = null

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setInnerTouchListener(listener: OnTouchEventListener) {
        this.mOnTouchEventListener = listener
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (mOnTouchEventListener != null) {
            // let the listener observe the event before normal interception
            mOnTouchEventListener!!.onTouchEvent(ev)
        }
        // The listener cannot change this result, so children still receive events normally.
        return super.onInterceptTouchEvent(ev)
    }
}
