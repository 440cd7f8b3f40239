/*
 * A ListView that measures tall enough to show every row, for use inside a scrolling parent that
 * does the scrolling.
 */
package com.alibaba.aliyun.uikit.listview

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

class KListviewForScrollview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ListView(context, attrs, defStyleAttr, defStyleRes) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Int.MAX_VALUE shr 2 is the largest size a MeasureSpec holds, because its top two bits
        // store the mode, and AT_MOST lets the list take its full content height.
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
