package com.alibaba.aliyun.uikit.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.aliyun.uikit.R
import com.alibaba.android.utils.ui.UiKitUtils

/**
 * 带数值的加减控件
 *
 */
class KAddSubWidgetWithList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ViewGroup(context, attrs, defStyleAttr), View.OnClickListener {

    private var numberChangeListener: OnNumberChangeListener? = null

    /**
     * The three child views are created on first access, which happens inside buildLayout during
     * init, so they exist before any measure or layout pass.
     */
    private val minusImageButton: ImageView by lazy(LazyThreadSafetyMode.NONE) { ImageView(context) }
    private val numberTextView: TextView by lazy(LazyThreadSafetyMode.NONE) { TextView(context) }
    private val addImageButton: ImageView by lazy(LazyThreadSafetyMode.NONE) { ImageView(context) }

    private val textBackgroundRes: Int
    private val minusRes: Int
    private val addRes: Int
    private val leftAreaRes: Int
    private val rightAreaRes: Int
    private var viewSpace: Int = 0
    private var textSize: Int = 14
    private var verticalPadding: Int = 2
    private var horizontalPadding: Int = 2
    private var buttonSize: Int = 10
    private val paint = Paint()
    /**
     * Starts as the pixel width of the sample label measured with the widget's text size.
     * measureMaxTextWidth only raises it, so the text slot never narrows after a shorter list is
     * set.
     */
    private var maxTextWidth = 0
    private var items: List<String>? = null
    /**
     * One-based position into items. The visible label is items[currentNumber - 1].
     */
    private var currentNumber = 1

    init {
        if (childCount > 0) {
            throw RuntimeException("no child view allowed!")
        }

        // The attributes are read into vals and vars before the TypedArray is recycled. Every
        // lookup has a fallback: a default drawable, or the initial dp/sp value converted to
        // pixels.
        val array = context.obtainStyledAttributes(attrs, R.styleable.addsubwidget)
        textBackgroundRes = array.getResourceId(R.styleable.addsubwidget_textBackground, 0)
        minusRes = array.getResourceId(R.styleable.addsubwidget_minusResource, R.drawable.ic_minus_black)
        addRes = array.getResourceId(R.styleable.addsubwidget_addResource, R.drawable.ic_add_black)
        leftAreaRes = array.getResourceId(R.styleable.addsubwidget_leftAreaResource, R.drawable.bg_left)
        rightAreaRes = array.getResourceId(R.styleable.addsubwidget_rightAreaResource, R.drawable.bg_right)
        textSize = array.getDimensionPixelSize(R.styleable.addsubwidget_midTextSize, UiKitUtils.sp2px(context, textSize.toFloat()))
        verticalPadding = array.getDimensionPixelSize(R.styleable.addsubwidget_verticalPadding, UiKitUtils.dp2px(context, verticalPadding.toFloat()))
        horizontalPadding = array.getDimensionPixelSize(R.styleable.addsubwidget_horizontalPadding, UiKitUtils.dp2px(context, horizontalPadding.toFloat()))
        viewSpace = array.getDimensionPixelSize(R.styleable.addsubwidget_viewSpace, UiKitUtils.dp2px(context, viewSpace.toFloat()))
        buttonSize = array.getDimensionPixelSize(R.styleable.addsubwidget_asw_buttonSize, UiKitUtils.dp2px(context, buttonSize.toFloat()))


        array.recycle()


        // The paint must carry the final text size before measureText, or the width reserved for
        // labels would be computed at the wrong size.
        paint.textSize = textSize.toFloat()

        maxTextWidth = paint.measureText("10年").toInt()
        buildLayout()
    }

    private fun onMinusClick(v: View) {
        // Minus does nothing when the widget is disabled or the list is null or empty. It stops at
        // position 1, so the index cannot drop below zero.
        if (isEnabled && items != null && items!!.isNotEmpty()) {
            if (currentNumber > 1) {
                currentNumber--
                refreshNumber()
            }
        }
    }

    private fun onAddClick(v: View) {
        if (isEnabled && items != null && items!!.isNotEmpty()) {
            // Plus stops at items.size. For example, with three items and currentNumber 3, a tap
            // changes nothing and fires no callback.
            if (currentNumber < items!!.size) {
                currentNumber++
                refreshNumber()
            }
        }
    }

    /**
     * Each item is measured with the shared paint, and the widest one is kept in maxTextWidth. A
     * null list leaves the earlier value in place.
     */
    private fun measureMaxTextWidth() {
        var maxwidth = 0
        if (items != null) {
            for (str in items!!) {
                maxwidth = paint.measureText(str).toInt()
                maxTextWidth = Math.max(maxwidth, maxTextWidth)
            }
        }
    }

    /**
     * Children are added in a fixed order: left area (index 0), text (index 1), right area (index
     * 2). onMeasure and onLayout rely on this order. When called from init, items is still null,
     * so the text starts empty.
     */
    private fun buildLayout() {
        val imageParams = LinearLayout.LayoutParams(buttonSize, buttonSize)
        val leftLayout = LinearLayout(context)
        leftLayout.gravity = Gravity.CENTER
        leftLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        leftLayout.setBackgroundResource(leftAreaRes)
        addView(leftLayout)
        minusImageButton.layoutParams = imageParams
        minusImageButton.setImageResource(minusRes)
        // The listener is set on the whole left area, not on the image, so a tap anywhere in that
        // area steps down.
        leftLayout.setOnClickListener { v -> onMinusClick(v) }
        leftLayout.addView(minusImageButton)
        val childParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        numberTextView.layoutParams = childParams
        numberTextView.setBackgroundResource(textBackgroundRes)
        numberTextView.setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )
        numberTextView.gravity = Gravity.CENTER
        numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        var startString = ""
        if (items != null && items!!.size > 0) {
            currentNumber = 1
            startString = items!![0]
        }
        numberTextView.text = startString
        numberTextView.setOnClickListener(this)
        addView(numberTextView)
        val rightLayout = LinearLayout(context)
        val rightParam = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightLayout.gravity = Gravity.CENTER
        rightLayout.layoutParams = rightParam
        rightLayout.setBackgroundResource(rightAreaRes)
        addView(rightLayout)
        addImageButton.layoutParams = imageParams
        addImageButton.setImageResource(addRes)
        rightLayout.setOnClickListener { v -> onAddClick(v) }
        rightLayout.addView(addImageButton)
        refreshNumber()
    }

    /**
     * 刷新数字
     */
    fun refreshNumber(isTriggerChanged: Boolean = true) {
        if (items != null && items!!.size > 0) {
            if (currentNumber <= 0) {
                return
            }
            if (currentNumber > items!!.size) {
                return
            }
            numberTextView.text = items!![currentNumber - 1]
            if (numberChangeListener != null && isTriggerChanged) {
                numberChangeListener!!.onNumberChange(this, currentNumber - 1)
            }
        }
    }

    /**
     * Zero-based view of the position. It is not range-checked, so after setNumber(0) it returns
     * -1.
     */
    val number: Int
        get() = currentNumber - 1


    /**
     * Places children side by side from x = 0, each at its measured size and top-aligned, with
     * viewSpace between neighbours. For example, widths 30, 60 and 30 with viewSpace 4 give lefts
     * of 0, 34 and 98.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            val width = view.measuredWidth
            val height = view.measuredHeight
            val right = left + width
            val bottom = height
            view.layout(left, 0, right, bottom)
            left = right
            if (i != childCount - 1) {
                left += viewSpace
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Runs after measureChildren, because maxTextWidth must reflect the current items before
        // the text slot width is fixed.
        measureMaxTextWidth()
        //只有地中的整数字对高度有影响
        val numberView = getChildAt(1)
        val viewHeight = numberView.measuredHeight
        var viewWidth = numberView.measuredWidth
        // The text slot is at least as wide as the widest label plus both horizontal paddings, so
        // switching items does not change the widget's width.
        if (viewWidth < maxTextWidth + horizontalPadding * 2) {
            viewWidth = maxTextWidth + horizontalPadding * 2
        }
        numberView.measure(
            View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
            viewHeight, View.MeasureSpec.EXACTLY
        )
        )
        // Both side areas are forced into squares whose side equals the text height. viewWidth
        // then switches from meaning the text width to a running total. For example, text 60x30
        // gives 60 + 30 + 30 = 120.
        for (i in 0 until childCount) {
            if (i == 1) continue
            val childView = getChildAt(i)
            childView.measure(
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY)
            )
            viewWidth += viewHeight
        }
         // Adds viewSpace twice for the two gaps between the three children, matching onLayout.
         // For example, 120 + 2*4 = 128.
         setMeasuredDimension(viewWidth + viewSpace * 2, viewHeight)
    }

    /**
     * A null argument is ignored, and the widget keeps its previous list. The list is copied into
     * a new ArrayList, so later changes to the caller's list do not reach the widget.
     */
    fun setList(items: List<String>?) {
        items?.let {
            val list = ArrayList<String>(it.size)
            for (i in it) {
                list.add(i)
            }
            this@KAddSubWidgetWithList.items = list
            // currentNumber is not reset. If it is beyond the new list's size, the old text
            // remains. The update passes false, so no change callback fires.
            refreshNumber(false)
            invalidate()
        }
    }

    /**
     * 设置当前序号(从1开始)
     */
    fun setNumber(value: Int) {
        // No range check is made here. An out-of-range value is stored, but refreshNumber then
        // leaves the text unchanged. The listener is not notified.
        currentNumber = value
        refreshNumber(false)
    }

    fun setOnNumberChangeListener(onNumberChangeListener: OnNumberChangeListener?) {
        this.numberChangeListener = onNumberChangeListener
    }

    interface OnNumberChangeListener {
        /**
         * 通知数值改变.
         * @param pos 数值
         */
        fun onNumberChange(
            parent: View?,
            pos: Int
        )
    }

    override fun onClick(v: View) {
    }
}
