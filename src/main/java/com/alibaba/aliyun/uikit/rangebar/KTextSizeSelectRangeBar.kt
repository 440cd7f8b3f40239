/*
 * Hosts two sample labels around an inner range bar, all inflated into this layout, and turns an
 * array of font sizes into the bar's ticks. setTextWithFontSize shows the text at the first and
 * last sizes and puts the right thumb on the entry that matches the current size. It then reports
 * a size from the array each time the thumb indices change. The lazy views resolve only after
 * inflation in the constructor, so they must not be read before it.
 */
package com.alibaba.aliyun.uikit.rangebar

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.aliyun.uikit.R
import com.alibaba.android.utils.ui.UiKitUtils
import org.apache.commons.lang3.ArrayUtils
import kotlin.math.abs

/**
 * @Description: RangeBar显示文字大小选择
 */
class KTextSizeSelectRangeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up on first access; NONE mode skips locking, so these views are meant to be read from
     * one thread only.
     */
    val leftTV: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.left_text)
    }

    val rangeBar: RangeBar by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<RangeBar>(R.id.rangebar_inner)
    }

    val rightTV: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.right_text)
    }

    init {
        initView(context)
    }

    fun initView(context: Context) {
        // Replaces any layout params given before with full parent width and a fixed 48dp height
        // converted to pixels.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(context, 48f))
        LayoutInflater.from(context).inflate(R.layout.k_textsize_select_rangebar_layout, this)
    }

    fun interface TextSizeSelectListener {
        fun onSizeSelect(fontSize: Int)
    }

    fun setTextWithFontSize(
        text: String?,
        currentFontSize: Int,
        array: IntArray,
        listener: TextSizeSelectListener?
    ) {
        // An empty array leaves labels, ticks and listener untouched.
        if (ArrayUtils.isNotEmpty(array) && array.isNotEmpty()) {
            var firstSelectIndex: Int = 0
            for (index in array.indices) {
                // Takes the first size within 1 of currentFontSize. For array [12, 14, 16] and a
                // current size of 15, this picks index 1. With no match the index stays 0.
                if (abs(array.get(index) - currentFontSize) < 2) {
                    firstSelectIndex = index
                    break
                }
            }
            leftTV.text = text
            rightTV.text = text
            // The first and last entries are shown as the ends of the scale, so the array is
            // expected in ascending order.
            val leftFontSize = array[0]
            val rightFontSize = array[array.size - 1]
            leftTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftFontSize.toFloat())
            rightTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightFontSize.toFloat())
            rangeBar.setTickCount(array.size)
            rangeBar.setThumbIndices(0, firstSelectIndex)
            rangeBar.setOnRangeBarChangeListener(object : RangeBar.OnRangeBarChangeListener {
                override fun onIndexChangeListener(
                    rangeBar: RangeBar?,
                    leftThumbIndex: Int,
                    rightThumbIndex: Int
                ) {
                    listener?.apply {
                        // The size index is the gap between thumbs; with the left thumb at 0 this
                        // equals the right thumb's index, capped at the last array slot.
                        val thumbIndex = rightThumbIndex - leftThumbIndex
                        val resultIndex = if (thumbIndex > (array.size - 1)) {
                            array.size - 1
                        } else {
                            thumbIndex
                        }
                        onSizeSelect(array[resultIndex])
                    }
                }
            })
        }
    }
}
