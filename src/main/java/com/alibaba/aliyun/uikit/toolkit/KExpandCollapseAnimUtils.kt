/*
 * Animates a view's height between two pixel values by setting its layout height on every
 * animation frame and requesting a layout. collapse shrinks from the start height to the end
 * height. expand first makes the view visible at the start height and then grows it, finishing on
 * WRAP_CONTENT so later content can resize the view. Durations scale with the distance, one
 * millisecond per density-independent pixel. The two-argument overloads take their heights from
 * the view's measured height.
 */
package com.alibaba.aliyun.uikit.toolkit

import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.Transformation

object KExpandCollapseAnimUtils {

    /**
     * 折叠 View
     */
    fun collapse(
        view: View,
        startHeight: Int,
        endHeight: Int,
        listener: Animation.AnimationListener?
    ) {
        val animation: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                // GONE is set only when the start and end heights are equal. With a real change
                // the view ends at endHeight and stays visible, so collapse(view, listener) leaves
                // it visible with a height of 0.
                if (interpolatedTime == 1f && startHeight - endHeight == 0) {
                    view.visibility = View.GONE
                } else {
                    val layoutParams = view.layoutParams
                    // For example, start 300 and end 0 at interpolatedTime 0.5 give 300 - 150 =
                    // 150 px.
                    layoutParams.height =
                        startHeight - ((startHeight - endHeight) * interpolatedTime).toInt()
                    view.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        if (listener != null) {
            animation.setAnimationListener(listener)
        }
        // 300 px on a density 3 screen gives 100 ms, and equal heights give 0 ms.
        animation.duration =
            ((startHeight - endHeight) / view.context.resources.displayMetrics.density).toInt().toLong()
        view.startAnimation(animation)
    }


    /**
     * 展开 View
     */
    fun expand(
        view: View,
        startHeight: Int,
        endHeight: Int,
        listener: Animation.AnimationListener?
    ) {
        view.layoutParams.height = startHeight
        view.visibility = View.VISIBLE
        val animation: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                // The last frame sets WRAP_CONTENT instead of endHeight. Before that, 0 to 200 at
                // time 0.25 gives 50 px.
                view.layoutParams.height =
                    (if (interpolatedTime == 1f) WindowManager.LayoutParams.WRAP_CONTENT else startHeight + (endHeight - startHeight) * interpolatedTime).toInt()
                view.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        if (listener != null) {
            animation.setAnimationListener(listener)
        }
        animation.duration = ((endHeight - startHeight) / view.context.resources.displayMetrics.density).toInt()
            .toLong()
        view.startAnimation(animation)
    }

    /**
     * 折叠 View
     */
    fun collapse(
        view: View,
        listener: Animation.AnimationListener
    ) {
        collapse(
            view,
            view.measuredHeight,
            0,
            listener
        )
    }

    /**
     * 展开 View
     */
    fun expand(
        view: View,
        listener: Animation.AnimationListener?
    ) {
        // The view is measured first so that measuredHeight holds the target height for the
        // expansion from 0.
        view.measure(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        expand(
            view,
            0,
            view.measuredHeight,
            listener
        )
    }
}
