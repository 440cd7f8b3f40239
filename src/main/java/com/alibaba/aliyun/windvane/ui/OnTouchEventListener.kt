/*
 * Callback that observes a possibly null touch event and returns nothing, so it cannot consume the
 * event.
 */
package com.alibaba.aliyun.windvane.ui

import android.view.MotionEvent

interface OnTouchEventListener {
    fun onTouchEvent(event: MotionEvent?)
}
