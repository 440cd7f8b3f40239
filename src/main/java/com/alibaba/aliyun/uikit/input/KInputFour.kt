/*
 * Row that combines a left label, a tip text and an add/subtract number widget, all configured
 * from the InputFour XML attributes while it is constructed. initView inflates the layout into
 * this view, copies the texts, colours and number limits into the child views, and optionally pins
 * the widget to the right. Afterwards callers change the labels through the setters and reach the
 * number widget through getEditWidget.
 */
package com.alibaba.aliyun.uikit.input

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.widget.KAddSubEditWidget
import com.alibaba.android.utils.ui.UiKitUtils

/**
 * attrs has no default and cannot be null, so this view is built from XML or with an explicit
 * attribute set.
 */
class KInputFour @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var tipTextView: TextView
    private var leftTextView: TextView? = null
    private lateinit var editWidget: KAddSubEditWidget

    init {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.InputFour, defStyleAttr, 0)
        initView(context, a)
        a.recycle()
    }

    private fun initView(context: Context, a: TypedArray) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_input_four, this)
        tipTextView = contentView.findViewById(R.id.input_four_tips_text)
        leftTextView = contentView.findViewById(R.id.input_four_left_text)
        editWidget = contentView.findViewById(R.id.input_four_editText)

        val tipText = a.getString(R.styleable.InputFour_IF_TipText)
        val leftText = a.getString(R.styleable.InputFour_IF_LeftText)
        // The default range is 0 to Int.MAX_VALUE with a step of 1, and direct text editing is off
        // unless the attribute enables it.
        val minNum = a.getInt(R.styleable.InputFour_IF_AddSub_MinNum, 0)
        val maxNum = a.getInt(R.styleable.InputFour_IF_AddSub_MaxNum, Integer.MAX_VALUE)
        val actionFrequency = a.getInt(R.styleable.InputFour_IF_AddSub_ActionFrequency, 1)
        val isEtEnabled = a.getBoolean(R.styleable.InputFour_IF_AddSub_Edtext_enabled, false)

        val leftTextColor = a.getColor(R.styleable.InputFour_IF_LeftTextColor, Color.parseColor("#999ba4"))
        val tipTextColor = a.getColor(R.styleable.InputFour_IF_TipTextColor, Color.parseColor("#999ba4"))

        tipTextView?.text = tipText
        tipTextView?.setTextColor(tipTextColor)

        leftTextView?.text = leftText
        leftTextView?.setTextColor(leftTextColor)

        editWidget.setMinNum(minNum)
        editWidget.setMaxNum(maxNum)
        editWidget.setActionFrequency(actionFrequency)
        editWidget.setETEnabled(isEtEnabled)

        // Only ALIGN_RIGHT changes the layout. ALIGN_LEFT and any other value keep the placement
        // that the inflated layout defines.
        val align = a.getInt(R.styleable.InputFour_IF_Edtext_align, 0)
        when (align) {
            ALIGN_LEFT -> {

            }
            ALIGN_RIGHT -> {
                // The cast requires the widget's parent in view_input_four to be a RelativeLayout.
                // It is then pinned to the parent's right edge with a 16dp right margin, and the
                // params are set again so the change takes effect.
                val layoutParams = editWidget.layoutParams as RelativeLayout.LayoutParams
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.setMargins(0, 0, UiKitUtils.dp2px(this.context, 16f), 0)
                editWidget.layoutParams = layoutParams
            }
            else -> {

            }
        }

        // The white background is applied after the children are configured and overrides any
        // background set in XML.
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    }

    /**
     * Returns the widget that was assigned during construction, so callers can read or change its
     * value after the XML limits have been applied.
     */
    fun getEditWidget(): KAddSubEditWidget? {
        return editWidget
    }

    fun setLeftText(charSequence: CharSequence?) {
        leftTextView?.text = charSequence
    }

    fun setTipText(charSequence: CharSequence?) {
        tipTextView.text = charSequence
    }

    /**
     * Values of the IF_Edtext_align attribute.
     */
    companion object {
        const val ALIGN_LEFT = 0
        const val ALIGN_RIGHT = 1
    }
}
