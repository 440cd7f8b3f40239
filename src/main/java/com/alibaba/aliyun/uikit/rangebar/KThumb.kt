/*
 * Models one thumb of a range bar, holding its horizontal centre, fixed vertical centre and
 * pressed state, and draws itself either as a bitmap or as a filled circle. The constructor picks
 * the mode once, decodes both images and sizes the touch area. x is public and writable, press and
 * release flip the state that draw reads, and isInTargetZone is the hit test around the current
 * centre.
 */
package com.alibaba.aliyun.uikit.rangebar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import kotlin.math.abs

class KThumb {
    var isPressed: Boolean = false
        private set
    private var radius: Float = 0f

    private val normalPaint: Paint
    private val pressedPaint: Paint

    /**
     * Half of the normal bitmap's size, taken from the bitmap even in circle mode; also the
     * starting x.
     */
    val halfWidth: Float

    val halfHeight: Float

    private val pressedHalfWidth: Float

    private val pressedHalfHeight: Float

    /**
     * Half the side of the square hit area, in pixels.
     */
    private val touchZone: Float

    var x: Float

    private val posY: Float

    private val normalBitmap: Bitmap

    private val pressedBitmap: Bitmap

    private val defaultSizeDP: Float = 24f

    private val defaultRadiusDP: Float = 10f

    private val defaultColor: Int = -0xcc4a1b

    private val defaultPressedColor: Int = -0xcc4a1b
    private val useBitmap: Boolean

    @JvmOverloads
    constructor(
        context: Context, //context
        y: Float = 0f, //Y轴
        thumbColorNormal: Int = 0, //未点击颜色
        thumbColorPressed: Int = 0, //点击后颜色
        thumbRadiusDP: Float = 0f, //大小
        thumbImageNormal: Int = 0, //未点击图片
        thumbImagePressed: Int = 0 //点击后图片
    ) {
        val res = context.resources

        //使用设置的图片
        this.normalBitmap = BitmapFactory.decodeResource(res, thumbImageNormal)
        this.pressedBitmap = BitmapFactory.decodeResource(res, thumbImagePressed)

        //使用自定义颜色
        var colorNormal = 0
        var colorPressed = 0

        // Bitmap mode is chosen only when radius and both colours are all -1. Any other mix means
        // circle drawing, where each -1 falls back to its own default.
        if (thumbRadiusDP == -1f
            && thumbColorNormal == -1
            && thumbColorPressed == -1
        ) {
            this.useBitmap = true
        } else {
            this.useBitmap = false
            // 使用默认大小
            radius =
                if (thumbRadiusDP == -1f) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, defaultRadiusDP, res.displayMetrics
                )
                else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thumbRadiusDP, res.displayMetrics)

            // 使用默认颜色
            colorNormal =
                if (thumbColorNormal == -1) defaultColor
                else thumbColorNormal
            colorPressed = if (thumbColorPressed == -1) defaultPressedColor
            else thumbColorPressed
        }

        //创建未点击效果
        this.normalPaint = Paint()
        this.normalPaint.setColor(colorNormal)
        this.normalPaint.setAntiAlias(true)

        //创建点击后效果
        this.pressedPaint = Paint()
        this.pressedPaint.setColor(colorPressed)
        this.pressedPaint.setAntiAlias(true)

        // 计算中心点
        this.halfWidth = normalBitmap.getWidth() / 2f
        this.halfHeight = normalBitmap.getHeight() / 2f
        this.pressedHalfWidth = pressedBitmap.getWidth() / 2f
        this.pressedHalfHeight = pressedBitmap.getHeight() / 2f

        // Uses the larger of 24dp and the given radius, truncated to a whole dp before converting.
        // A radius of -1 or 10 gives 24dp, and 30.5 gives 30dp.
        this.touchZone = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, defaultSizeDP.coerceAtLeast(thumbRadiusDP).toInt().toFloat(),
            res.displayMetrics
        )

        // Starts with the thumb's left edge at 0.
        this.x = halfWidth
        this.posY = y
    }

    fun draw(canvas: Canvas) {
        if (this.useBitmap) {
            val rightBitmap = if (isPressed) {
                pressedBitmap
            } else {
                normalBitmap
            }
            // Each bitmap is centred on (x, posY) by its own half sizes, so a pressed image of
            // another size stays centred on the same point.
            if (isPressed) {
                val top = posY - pressedHalfHeight
                canvas.drawBitmap(rightBitmap, x - pressedHalfWidth, top, null)
            } else {
                val top: Float = posY - halfHeight
                canvas.drawBitmap(rightBitmap, x - halfWidth, top, null)
            }
        } else {
            if (isPressed) {
                canvas.drawCircle(x, posY, radius, pressedPaint)
            } else {
                canvas.drawCircle(x, posY, radius, normalPaint)
            }
        }
    }

    fun isInTargetZone(x: Float, y: Float): Boolean {
        // Tests a square, not a circle: with touchZone 48px, a touch 40px right and 40px down
        // still counts as a hit.
        return abs(x - this.x) <= touchZone && abs(y - posY) <= touchZone
    }

    fun press() {
        isPressed = true
    }

    fun release() {
        isPressed = false
    }
}
