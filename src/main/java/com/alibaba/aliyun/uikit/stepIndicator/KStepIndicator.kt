/*
 * Draws a horizontal row of numbered steps joined by connector lines, built once from XML
 * attributes when the view is constructed. Each step is an inflated single_step_indicator child
 * holding a left connector, a right connector, the step number and a caption. The public methods
 * find a step by its child index and change that child's views directly, so indexes run from 0 to
 * childrenNum - 1; an index outside that range makes getChildAt return null and the call throws.
 * setIndicatorProgress combines setIndicatorSelected and setConnectorColor to show how far the
 * steps have advanced.
 */
package com.alibaba.aliyun.uikit.stepIndicator

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import com.alibaba.aliyun.uikit.R

class KStepIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Fixed at construction from si_childrenNum, default 1; the loops in this class rely on it
     * matching the number of children.
     */
    private val childrenNum: Int
    /**
     * Half the step number's width and height, so a radius of 10 px gives a 20 by 20 px number
     * view.
     */
    private val indicatorRadius: Int
    private val connectorWidth: Int
    private val connectorHeight: Int

    @ColorInt
    private val connectorDefaultColor: Int
    private val connectorMargin: Int
    private val indicatorTextMargin: Int
    /**
     * Like indicatorTextMargin's 15, the fallback 12 is used as raw pixels, because
     * getDimensionPixelSize returns the default unconverted.
     */
    private val indicatorTextSize: Int
    private fun buildIndicators(context: Context, childrenNum: Int) {
        orientation = HORIZONTAL
        for (i in 0 until childrenNum) {
            val view = LayoutInflater.from(context).inflate(R.layout.single_step_indicator, this, false)
            val viewLeftConnector = view.findViewById<View>(R.id.view_left_connector)
            val viewRightConnector = view.findViewById<View>(R.id.view_right_connector)
            // The outer connectors are made INVISIBLE rather than GONE, so they still take space
            // and every step keeps the same width; with a single step, both are hidden.
            if (i == 0) {
                viewLeftConnector.visibility = INVISIBLE
            }
            if (i == childrenNum - 1) {
                viewRightConnector.visibility = INVISIBLE
            }
            // Both connectors must be children of a LinearLayout in the step layout, or these
            // casts throw.
            val paramsLeftConnector = viewLeftConnector.layoutParams as LayoutParams
            paramsLeftConnector.width = connectorWidth
            paramsLeftConnector.height = connectorHeight
            paramsLeftConnector.rightMargin = connectorMargin
            viewLeftConnector.layoutParams = paramsLeftConnector
            val paramsRightConnector = viewRightConnector.layoutParams as LayoutParams
            paramsRightConnector.width = connectorWidth
            paramsRightConnector.height = connectorHeight
            paramsRightConnector.leftMargin = connectorMargin
            viewRightConnector.layoutParams = paramsRightConnector
            viewLeftConnector.setBackgroundColor(connectorDefaultColor)
            viewRightConnector.setBackgroundColor(connectorDefaultColor)
            val textViewCurrentStep = view.findViewById<TextView>(R.id.tv_current_step)
            // Numbers are shown 1-based, so child 0 reads 1.
            textViewCurrentStep.text = (i + 1).toString()
            textViewCurrentStep.setTextSize(TypedValue.COMPLEX_UNIT_PX, indicatorTextSize.toFloat())
            val textViewCurrentIndication = view.findViewById<TextView>(R.id.tv_current_indication)
            // The caption's parent is a RelativeLayout, unlike the connectors' parent.
            val paramsTextViewCurrentIndication = textViewCurrentIndication.layoutParams as RelativeLayout.LayoutParams
            paramsTextViewCurrentIndication.topMargin = indicatorTextMargin
            textViewCurrentIndication.layoutParams = paramsTextViewCurrentIndication
            addView(view)
            val paramsTextViewCurrentStep = textViewCurrentStep.layoutParams as LayoutParams
            paramsTextViewCurrentStep.width = indicatorRadius * 2
            paramsTextViewCurrentStep.height = indicatorRadius * 2
            textViewCurrentStep.layoutParams = paramsTextViewCurrentStep
        }
    }

    fun setAllConnectorMargin(@Dimension(unit = Dimension.PX) connectorMargin: Int) {
        // Applies the same margin to every step through setSingleConnectorMargin.
        for (i in 0 until childrenNum) {
            setSingleConnectorMargin(i, connectorMargin)
        }
    }

    /**
     * 设置连接线颜色
     *
     * @param index          下标为index处Indicator，用以确定是哪个Indicator的连接线
     * @param lineConnectPos 标识左连接线还是右连接线，0表示左连接线，1表示右连接线，其他值按左连接线处理
     * @param connectorColor 连接线要设成的颜色
     */
    fun setConnectorColor(index: Int, lineConnectPos: Int, @ColorInt connectorColor: Int) {
        var viewConnector: View? = null
        when (lineConnectPos) {
            0 -> {
                viewConnector = getChildAt(index).findViewById(R.id.view_left_connector)
            }
            1 -> {
                viewConnector = getChildAt(index).findViewById(R.id.view_right_connector)
            }
            else -> {
                viewConnector = getChildAt(index).findViewById(R.id.view_left_connector)
            }
        }
        // The null check covers only a child without that connector, not a missing child.
        if (viewConnector != null) {
            viewConnector.setBackgroundColor(connectorColor)
        }
    }

    ////////////////////////////////////////API////////////////////////////////////////////////////////////////

    /**
     * 设置某一个Indicator下的提示语以及样式，无样式则传-1
     *
     * @param index                    下标为index处Indicator，用以确定是哪个Indicator
     * @param indicationText           设置的提示语
     * @param textColor                提示语颜色
     * @param textSizeInIndicationSize 提示语文字大小，单位sp，传-1则不设置
     */
    fun setIndicatorExtraText(index: Int, indicationText: String?, @ColorInt textColor: Int, textSizeInIndicationSize: Float) {
        val childAt = getChildAt(index)
        val indicationView = childAt.findViewById<TextView>(R.id.tv_current_indication)
        if (!TextUtils.isEmpty(indicationText)) {
            indicationView.text = indicationText
        }
        // A color of -1 is opaque white, which this method treats as no change, so white cannot be
        // set here. Null or empty text likewise keeps the current caption.
        if (textColor != -1) {
            indicationView.setTextColor(textColor)
        }
        if (textSizeInIndicationSize != -1f) {
            indicationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeInIndicationSize)
        }
    }

    fun setIndicatorExtraText(index: Int, indicationText: String?) {
        // Passes -1 and -1f so that only the text changes; the two methods below do the same for
        // color alone or size alone.
        setIndicatorExtraText(index, indicationText, -1, -1f)
    }

    fun setIndicatorExtraTextColor(index: Int, @ColorInt textColor: Int) {
        setIndicatorExtraText(index, null, textColor, -1f)
    }

    fun setIndicatorExtraTextSize(index: Int, textSizeInIndicationSize: Float) {
        setIndicatorExtraText(index, null, -1, textSizeInIndicationSize)
    }

    /**
     * 根据当前的步骤数确定进度，包括Indicator选中数和连接线变色
     *
     * @param currentSteps 当前步骤
     */
    fun setIndicatorProgress(currentSteps: Int) {
        var currentSteps = currentSteps
        // Any value outside 1..childrenNum, including 0 or a negative number, is treated as 1. For
        // example, with 4 steps and currentSteps 2, steps 0 and 1 are selected. Step 0 has both
        // connectors highlighted, and step 1 has its left connector highlighted and its right one
        // reset. Steps 2 and 3 are unselected with default connectors.
        if (currentSteps <= 0 || currentSteps > childrenNum) {
            currentSteps = 1
        }
        for (i in 0 until childrenNum) {
            if (i < currentSteps) {
                //第i号Indicator是在currentSteps范围内的，左连接线，右连接线呈现选中效果
                setIndicatorSelected(i, true)
                setConnectorColor(i, 0, Color.parseColor("#4DFF6A00"))
                setConnectorColor(i, 1, Color.parseColor("#4DFF6A00"))
                if (i == currentSteps - 1) {
                    //i是currentSteps范围内的最后一个
                    //该Indicator右连接线呈未选中效果
                    setConnectorColor(i, 0, Color.parseColor("#4DFF6A00"))
                    // The right connector of the last reached step stays at the default color, so
                    // the highlight stops at the current step.
                    setConnectorColor(i, 1, connectorDefaultColor)
                }
            } else {
                //第i号Indicator是超出currentSteps范围的，左连接线，右连接线呈未选中效果
                setIndicatorSelected(i, false)
                setConnectorColor(i, 0, connectorDefaultColor)
                setConnectorColor(i, 1, connectorDefaultColor)
            }
        }
    }

    /**
     * 设置Indicator的选中状态，并相应设置步骤数字和提示文字的颜色
     *
     * @param index      设置的是哪个Indicator，下标为index
     * @param isSelected Indicator的选中状态，true为选中，false为未选中
     */
    fun setIndicatorSelected(index: Int, isSelected: Boolean) {
        val childAt = getChildAt(index)
        val textViewCurrentStep = childAt.findViewById<TextView>(R.id.tv_current_step)
        textViewCurrentStep.isSelected = isSelected
        val currentTextView = childAt.findViewById<TextView>(R.id.tv_current_indication)
        // These fixed colors replace any caption color set earlier through
        // setIndicatorExtraTextColor.
        if (isSelected) {
            textViewCurrentStep.setTextColor(Color.parseColor("#FFFFFF"))
            currentTextView.setTextColor(Color.parseColor("#FF6A00"))
        } else {
            textViewCurrentStep.setTextColor(Color.parseColor("#999999"))
            currentTextView.setTextColor(Color.parseColor("#999999"))
        }
    }

    /**
     * 设置所有Indicator提示文字的topMargin
     *
     * @param indicatorTextMargin 提示文字的topMargin，单位px
     */
    fun setIndicatorTextMargin(@Dimension(unit = Dimension.PX) indicatorTextMargin: Int) {
        // Changes only the existing children; the indicatorTextMargin field keeps its constructor
        // value.
        for (i in 0 until childrenNum) {
            val currentTextView = getChildAt(i).findViewById<TextView>(R.id.tv_current_indication)
            val paramsCurrentTextView = currentTextView.layoutParams as RelativeLayout.LayoutParams
            paramsCurrentTextView.topMargin = indicatorTextMargin
            currentTextView.layoutParams = paramsCurrentTextView
        }
    }

    /**
     * Changes only the margins; connector width and height stay as set in buildIndicators.
     */
    fun setSingleConnectorMargin(index: Int, @Dimension(unit = Dimension.PX) connectorMargin: Int) {
        val childAt = getChildAt(index)
        val viewLeftConnector = childAt.findViewById<View>(R.id.view_left_connector)
        val viewRightConnector = childAt.findViewById<View>(R.id.view_right_connector)
        val params1 = viewLeftConnector.layoutParams as LayoutParams
        params1.rightMargin = connectorMargin
        viewLeftConnector.layoutParams = params1
        val params2 = viewRightConnector.layoutParams as LayoutParams
        params2.leftMargin = connectorMargin
        viewRightConnector.layoutParams = params2
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : this(context, attrs, defStyleAttr, 0) {
    }

    init {
        // All attributes are read before buildIndicators, which uses these fields. Fallbacks of 0
        // give zero-sized connectors and number views and a transparent connector color unless the
        // XML sets them.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StepIndicator, defStyleAttr, defStyleRes)
        childrenNum = typedArray.getInt(R.styleable.StepIndicator_si_childrenNum, 1)
        indicatorRadius = typedArray.getDimensionPixelSize(R.styleable.StepIndicator_si_indicatorRadius, 0)
        connectorWidth = typedArray.getDimensionPixelSize(R.styleable.StepIndicator_si_connectorWidth, 0)
        connectorHeight = typedArray.getDimensionPixelSize(R.styleable.StepIndicator_si_connectorHeight, 0)
        connectorDefaultColor = typedArray.getColor(R.styleable.StepIndicator_si_connectorDefaultColor, 0)
        connectorMargin = typedArray.getDimensionPixelSize(R.styleable.StepIndicator_si_connectorMargin, 0)
        indicatorTextMargin = typedArray.getDimensionPixelSize(R.styleable.StepIndicator_si_indicatorTextMargin, 15)
        indicatorTextSize = typedArray.getDimensionPixelSize(R.styleable.StepIndicator_si_indicatorTextSize, 12)
        buildIndicators(context, childrenNum)
        typedArray.recycle()
    }
}
