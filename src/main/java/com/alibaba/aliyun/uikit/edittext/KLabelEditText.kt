/*
 * An EditText that draws a fixed label at its left and shows a clear icon at its right while it
 * has text. Label text, size and color are read once from XML attributes in init, and a
 * TextWatcher keeps the icon in step with the text. A touch released inside the rightmost 80 px of
 * the view's visible area on screen empties the field. setFilters adds new input filters after the
 * existing ones instead of replacing them.
 */
package com.alibaba.aliyun.uikit.edittext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.InputFilter
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

import com.alibaba.aliyun.uikit.R

/**
 * 标签类edittext。
 * xml属性:
 * labelText 文字内容
 * labelTextColor 文字颜色
 * labelTextSize 文字大小
 */
class KLabelEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.editTextStyle,
        defStyleRes: Int = 0
) : EditText(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Size in pixels; the XML dimension, when present, replaces this default.
     */
    var labelTextSize = 20
    var labelTextColor = Color.BLACK
    var labelText = ""
    /**
     * Label x offset in pixels from the canvas's left edge.
     */
    var labelTextMargin = 10
    var iconShown: Boolean = true

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.LabelEditText)
        labelText = a.getString(R.styleable.LabelEditText_labelText)?:""
        labelTextSize = a.getDimensionPixelSize(R.styleable.LabelEditText_labelTextSize, labelTextSize)
        labelTextColor = a.getColor(R.styleable.LabelEditText_labelTextColor, Color.BLACK)
        a.recycle()

        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateDeleteIcon()
            }
        })
        updateDeleteIcon()
    }

    /**
     * 如果有输入，则显示一键删除按钮
     */
    fun updateDeleteIcon() {
        // A showDel change applies only at the next text change, as showDel does not refresh the
        // icon.
        if (length() > 0 && iconShown) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(R.drawable.ic_delete_circle_gray), null)
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }

    }

    /**
     * The label is painted before super.onDraw, so the text draws over it; padding is not changed
     * here, so label and text overlap unless padding leaves room.
     */
    override fun onDraw(canvas: Canvas) {
        if (!TextUtils.isEmpty(labelText)) {
            val paint = Paint()
            paint.textSize = labelTextSize.toFloat()
            paint.color = labelTextColor
            paint.isAntiAlias = true
            val fontMetrics = paint.fontMetricsInt
            // Centers the label vertically: with height 80, top -20 and bottom 5, baseline = (80 -
            // 5 - 20) / 2 + 20 = 47.
            val baseline = (measuredHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top
            canvas.drawText(labelText, labelTextMargin.toFloat(), baseline.toFloat(), paint)
        }
        super.onDraw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (iconShown && event != null && event.action == MotionEvent.ACTION_UP) {
            var rect = Rect()
            // The rect is in screen coordinates, which is why it is tested against rawX and rawY
            // rather than x and y.
            getGlobalVisibleRect(rect)
            // Keeps only the rightmost 80 px, e.g. a visible rect from 0 to 600 gives a hit area
            // from 520 to 600.
            rect.left = rect.right - 80
            if (rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                setText("")
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Existing filters come first, then the new ones: [A] plus [B] gives [A, B]. If either side is
     * empty, the new array is used unchanged, so passing an empty array removes all filters.
     */
    override fun setFilters(filters: Array<out InputFilter>?) {
        try {
            val currentFilters: Array<InputFilter>? = this.getFilters()
            val currentFiltersLength = currentFilters?.size ?: 0
            val filtersLength: Int = filters?.size ?: 0
            val tempArray = when {
                currentFiltersLength > 0 && filtersLength > 0 -> Array(currentFiltersLength + filtersLength) { i: Int ->
                    if (i < currentFiltersLength) currentFilters!!.get(i) else filters!!.get(i - currentFiltersLength)
                }
                else -> filters
            }
            super.setFilters(tempArray)
        } catch (e: Exception) {
            e.printStackTrace()
            super.setFilters(filters)
        }
    }

    fun shouldShowIcon(): Boolean {
        return iconShown
    }

    fun showDel(isShow: Boolean) {
        this.iconShown = isShow
    }
}
