/*
 * Models the track of a range bar: a line from leftX to rightX at centerY with tickCount evenly
 * spaced ticks, drawn as short vertical lines or circles. The spacing computed in init, and again
 * by setTickCount, is what draw and the nearest-tick lookups use to snap a KThumb's x to a tick.
 */
package com.alibaba.aliyun.uikit.rangebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue

/**
 *
 * 代表Bar，一个线段，能够在Canvas上面画自己
 */
internal class KBar @JvmOverloads constructor(
        context: Context,
        /**
         *
         * Bar左端的x坐标
         */
        x: Float = 0f,
        /**
         *
         * Bar所在的直线的y坐标
         */
        private val centerY: Float = 0f,
        /**
         *
         * Bar的长度
         */
        length: Float = 0f,
        private var tickCount: Int = 0,
        tickHeightDP: Float = 0f,
        barWeight: Float = 0f,
        /**
         *
         * Bar颜色
         */
        barColor: Int = 0,
        /**
         *
         * 刻度是否为环形的
         */
        private val circleTick: Boolean = false,
) {
    /**
     *
     * 用于画笔
     */
    private val paint: Paint
    /**
     *
     * 刻度之间所对应的像素个数
     */
    private var tickSpacing: Float = 0f

    val leftX: Float
    val rightX: Float

    private val tickHeight: Float
    private val top: Float
    private val bottom: Float

    init {
        this.paint = Paint()
        this.paint.color = barColor
        // barWeight is used as pixels directly, while tickHeight below is converted from dp.
        this.paint.strokeWidth = barWeight
        this.paint.isAntiAlias = true

        leftX = x
        rightX = x + length
        // E.g. length 300 and tickCount 4 give spacing 100, with ticks at 0, 100, 200 and 300 from
        // leftX.
        tickSpacing = length / (tickCount - 1) // 间隔数=总个数-1
        tickHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tickHeightDP, context.resources.displayMetrics)
        top = centerY - tickHeight / 2
        bottom = centerY + tickHeight / 2
    }

    private fun drawTicks(canvas: Canvas) {
        for (i in 0 until tickCount - 1) {
            val x = leftX + i * tickSpacing
            if (circleTick) {
                canvas.drawCircle(x, centerY, tickHeight / 2, paint)
            } else {
                canvas.drawLine(x, top, x, bottom, paint)
            }
        }
        // The last tick is drawn at rightX itself, so it sits exactly on the bar's end rather than
        // at a summed leftX plus spacing.
        if (circleTick) {
            canvas.drawCircle(rightX, centerY, tickHeight / 2, paint)
        } else {
            canvas.drawLine(rightX, top, rightX, bottom, paint)
        }

    }

    fun draw(canvas: Canvas) {
        canvas.drawLine(leftX, centerY, rightX, centerY, paint)
        drawTicks(canvas)
    }

    /**
     * 获取thumb附近刻度的x坐标
     */
    fun getNearestTickCoordinate(thumb: KThumb): Float {
        val nearestTickIndex = getNearestTickIndex(thumb)
        return leftX + nearestTickIndex * tickSpacing
    }

    /**
     * 获取刻度线的index
     */
    fun getNearestTickIndex(thumb: KThumb): Int {
        // Adding half a spacing rounds to the nearest tick: with spacing 100, an offset of 140
        // gives 1.9 and index 1, while 160 gives 2.1 and index 2.
        return ((thumb.x - leftX + tickSpacing / 2) / tickSpacing).toInt()
    }

    /**
     * 设置刻度个数
     */
    fun setTickCount(count: Int) {
        this.tickCount = count
        this.tickSpacing = (rightX - leftX) / (tickCount - 1) // 间隔数=总个数-1
    }
}
