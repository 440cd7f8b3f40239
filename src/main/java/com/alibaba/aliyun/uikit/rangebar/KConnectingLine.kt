/*
 * Draws the segment between the two thumbs of a range bar at a fixed y, using a paint built once
 * at construction.
 */
package com.alibaba.aliyun.uikit.rangebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue

/**
 *
 * 代表两个Thumb中间的线段，能够在Canvas上面画自己
 */
internal class KConnectingLine @JvmOverloads constructor(
        context: Context,
        private val lineY: Float = 0f,
        connectingLineWeight: Float = 0f,
        connectingLineColor: Int = 0,
) {
    /**
     *
     * 用于画笔
     */
    private val paint: Paint
    /**
     *
     * 连接线的宽度（像素）
     */
    private val strokeWidth: Float

    init {
        this.paint = Paint()
        // connectingLineWeight is taken in dp and converted to pixels for the current screen
        // density.
        this.strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, connectingLineWeight,
                context.resources.displayMetrics
        )
        this.paint.color = connectingLineColor
        this.paint.strokeWidth = strokeWidth
        this.paint.isAntiAlias = true
    }

    /**
     *
     * 画连接两个Thumb的线
     *
     * @param canvas Canvas Canvas
     * @param leftThumb KThumb
     * @param rightThumb KThumb
     */
    fun draw(canvas: Canvas, leftThumb: KThumb, rightThumb: KThumb) {
        // Only the thumbs' x values are read, so the line follows them as they move.
        canvas.drawLine(leftThumb.x, lineY, rightThumb.x, lineY, paint)
    }
}
