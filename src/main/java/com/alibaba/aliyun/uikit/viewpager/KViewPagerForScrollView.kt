package com.alibaba.aliyun.uikit.viewpager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * A custom view pager to used inside a scroll view. This views height will be
 * as high as its highest view within itself.
 */
public class KViewPagerForScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec

        var height = 0

        // Check all children and compute the height as the higher of them
        for (i in 0 until this.childCount) {
            val tmpChild = this.getChildAt(i)
            // UNSPECIFIED height lets each child report its full natural height, not one capped by
            // the scroll view.
            tmpChild.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val childHeight = tmpChild.measuredHeight
            if (childHeight > height) {
                height = childHeight
            }
        }

        // EXACTLY at the tallest child's height sizes the pager to its highest page. With no
        // children the height is 0.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
