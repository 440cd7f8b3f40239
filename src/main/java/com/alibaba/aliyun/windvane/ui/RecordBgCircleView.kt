/*
 * Draws a white filled disc with a stroked ring, both centred and sized by the smaller of the
 * view's width and height. Colours and stroke width are fixed at construction.
 */
package com.alibaba.aliyun.windvane.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.taobao.windvane.util.DPUtil
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class RecordBgCircleView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var fillColor = Color.WHITE
    private var strokeColor = Color.parseColor("#615CED")
    private var strokeWidth = DPUtil.dip2px(100f)

    init {
        fillPaint.apply {
            color = fillColor
        }

        strokePaint.apply {
            color = strokeColor
            style = Paint.Style.STROKE
            strokeWidth = this@RecordBgCircleView.strokeWidth.toFloat()
        }

    }

    override fun onDraw(canvas: Canvas) {
        val width: Int = getWidth()
        val height: Int = getHeight()

        // 计算圆的半径，取宽度和高度的最小值
        val radius = min(width, height) / 2

        val centerX = width / 2
        val centerY = height / 2

        // 绘制填充的白色圆
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius.toFloat(), fillPaint)

        // 绘制紫色描边
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), (radius - strokeWidth / 2).toFloat(), strokePaint)
    }
}
