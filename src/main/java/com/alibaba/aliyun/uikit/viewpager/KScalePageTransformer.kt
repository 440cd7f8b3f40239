/*
 * Scales each page by its distance from the centre. The position is clamped to [-1, 1], then maps
 * linearly from MAX_SCALE at 0 to MIN_SCALE at ±1. For example, 0.5 gives 0.6 + 0.5 × 0.6 = 0.9.
 */
package com.alibaba.aliyun.uikit.viewpager

import android.view.View
import androidx.viewpager.widget.ViewPager

public class KScalePageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // Clamp position to [-1, 1]
        var position = position
        if (position < -1) {
            position = -1f
        } else if (position > 1) {
            position = 1f
        }

        val tempScale = if (position < 0) 1 + position else 1 - position
        val slope = (MAX_SCALE - MIN_SCALE) / 1f
        val scaleValue = MIN_SCALE + tempScale * slope
        page.scaleX = scaleValue
        page.scaleY = scaleValue
    }

    public companion object {
        public const val MAX_SCALE: Float = 1.2f
        public const val MIN_SCALE: Float = 0.6f
    }
}
