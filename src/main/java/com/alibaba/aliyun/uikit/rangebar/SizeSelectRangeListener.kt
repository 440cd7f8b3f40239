/*
 * Turns range bar thumb moves into a font size pick, passing the listener the size indexed by the
 * gap between the two thumbs.
 */
package com.alibaba.aliyun.uikit.rangebar

internal class SizeSelectRangeListener(private val listener: KTextSizeSelectRangeBar.TextSizeSelectListener?,
                                       private val fontSizes: IntArray) : RangeBar.OnRangeBarChangeListener {

    override fun onIndexChangeListener(rangeBar: RangeBar?, leftThumbIndex: Int, rightThumbIndex: Int) {
        if (listener != null) {
            var sizeIndex = rightThumbIndex - leftThumbIndex
            // Caps the gap at the last index, so a gap of 7 with five sizes selects fontSizes[4].
            sizeIndex = if (sizeIndex > fontSizes.size - 1) fontSizes.size - 1 else sizeIndex
            listener.onSizeSelect(fontSizes[sizeIndex])
        }
    }
}
