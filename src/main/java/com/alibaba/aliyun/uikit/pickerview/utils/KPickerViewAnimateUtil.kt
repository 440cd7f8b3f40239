/*
 * Maps a gravity and a direction to an animation resource id; only Gravity.BOTTOM has slide
 * animations, and any other gravity yields NO_ANIMATION.
 */
package com.alibaba.aliyun.uikit.pickerview.utils

import android.view.Gravity
import com.alibaba.aliyun.uikit.R

class KPickerViewAnimateUtil {

    companion object {
        /**
         * Returned for unsupported gravity; it is not a resource id, so callers must not pass it
         * to AnimationUtils.loadAnimation.
         */
        const val NO_ANIMATION: Int = -1

        fun getAnimationResource(gravity: Int, isInAnimation: Boolean): Int {
            return when (gravity) {
                Gravity.BOTTOM -> {
                    if (isInAnimation) R.anim.slide_in_bottom else R.anim.slide_out_bottom
                }
                else -> NO_ANIMATION
            }
        }
    }
}
