/*
 * Builds a labeled text-input row: it inflates view_input_two into itself, reads the InputTwo
 * styled attributes once during construction and applies them to the left text, the tips text and
 * the LabelEditText. After that, callers work through the exposed editText or the small setters
 * below, which only forward to the edit text.
 */
package com.alibaba.aliyun.uikit.input

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.edittext.LabelEditText
import com.alibaba.aliyun.uikit.toolkit.KViewUtils

class KInputTwo(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These properties are declared above the init block so their initializers (null and 5) run
     * before applyAttributes; if they were moved below it, they would overwrite the values it
     * assigned.
     */
    private var leftText: TextView? = null
    private var tipsText: TextView? = null
    var editText: LabelEditText? = null
        private set

    private var leftTextValue: String? = null
    private var tipText: String? = null
    private var contentText: String? = null
    /**
     * Fallback character limit used when IT_EDMaxLength is absent.
     */
    private var maxLength = 5

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    init {
        // init views
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.InputTwo, defStyleAttr, 0)
        applyAttributes(context, a)
        a.recycle()
    }

    private fun applyAttributes(context: Context, a: TypedArray) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_input_two, this)


        leftText = view.findViewById(R.id.left_text)
        tipsText = view.findViewById(R.id.tips_text)
        editText = view.findViewById(R.id.editText)
        // The !! makes construction throw if the inflated layout has no editText id.
        KViewUtils.setCursorDrawableColor(editText!!, ContextCompat.getColor(context, R.color.bg_primary))

        // 左侧文字
        leftTextValue = a.getString(R.styleable.InputTwo_IT_LeftText)
        // 提示文字
        tipText = a.getString(R.styleable.InputTwo_IT_TipText)
        // 默认的输入内容
        contentText = a.getString(R.styleable.InputTwo_IT_EDText)
        // 是否控制输入框label宽度
        val labelTextLongWidth = a.getBoolean(R.styleable.InputTwo_IT_LabelTextLongWidth, false)
        // 控制输入框label宽度
        if (labelTextLongWidth) {
            // The cast requires the edit text's parent in view_input_two to be a RelativeLayout;
            // otherwise construction fails with a ClassCastException.
            val params = editText?.layoutParams as RelativeLayout.LayoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            editText?.layoutParams = params
        }

        // 最大长度
        maxLength = a.getInt(R.styleable.InputTwo_IT_EDMaxLength, maxLength)
        // 左侧文字颜色
        val leftTextColor = a.getColor(R.styleable.InputTwo_IT_LeftTextColor, Color.parseColor("#999ba4"))
        leftText?.setTextColor(leftTextColor)
        leftText?.text = leftTextValue

        // Without a tip string the tips view is removed from the layout entirely rather than left
        // blank.
        if (!TextUtils.isEmpty(tipText)) {
            tipsText?.text = tipText
        } else {
            tipsText?.visibility = View.GONE
        }
        //最大输入字符长度
        if (a.getBoolean(R.styleable.InputTwo_IT_LimitMaxLength, true)) {
            // With limiting on, which is the default, a non-negative maxLength installs one length
            // filter and a negative one clears all filters: unset attributes cap input at 5
            // characters and -1 removes the cap. With limiting off, the layout's filters stay
            // untouched.
            if (maxLength >= 0) {
                editText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            } else {
                editText?.filters = arrayOf()
            }
        }

        // inputType
        val inputTypeNum = a.getInt(R.styleable.InputTwo_IT_ContentInputType, 2)

        editText?.setInputType(inputTypeNum)

        // Label形式的输入
        val labelText = a.getString(R.styleable.InputTwo_IT_LabelText) ?: ""
        val labelTextSize = a.getDimensionPixelSize(R.styleable.InputTwo_IT_LabelTextSize, 20)
        val labelTextColor = a.getColor(R.styleable.InputTwo_IT_LabelTextColor, Color.BLACK)

        if (!TextUtils.isEmpty(labelText)) {
            editText?.setLabelText(labelText)

            val metrics = resources.displayMetrics
            // 18dp of left padding is converted to pixels for the label, e.g. 36px at density 2;
            // the call replaces all four paddings, so top, right and bottom become zero.
            val labelPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                    , 18f, metrics).toInt()
            editText?.setPadding(labelPadding, 0, 0,0)

        }

        // Label size and color are applied even when no label text was given; the size fallback of
        // 20 is in raw pixels.
        editText?.setLabelTextSize(labelTextSize)
        editText?.setLabelTextColor(labelTextColor)


        // Setting the initial content after the filters means TextView runs it through them, so a
        // longer IT_EDText is truncated to maxLength.
        editText?.setText(contentText)
    }


    /**
     * 增加输入框监听器
     */
    fun addTextChangedListener(watcher: TextWatcher) {
        // Each call adds another watcher, and earlier ones keep firing.
        editText?.addTextChangedListener(watcher)
    }

    /**
     * 获取输入框内容
     */
    fun getText(): CharSequence? {
        return editText?.text
    }


    fun setEDEnabled(enable: Boolean) {
        editText?.isEnabled = enable
    }

    /**
     * 设置 EditText 样式
     */
    fun setETBackground(isTextValidate: Boolean) {
        // True restores the default line selector; false swaps in the red bottom-divider drawable
        // to flag invalid input.
        if (isTextValidate) {
            setETDefaultBg()
        } else {
            editText?.setBackgroundResource(R.drawable.bg_bottom_divider_red_600)
        }

    }

    fun setETDefaultBg() {
        editText?.setBackgroundResource(R.drawable.selector_edittext_line)
    }

    /**
     * 设置 EditText 背景颜色
     */
    fun setEditTextBackgroundColor(color: Int) {
        editText?.setBackgroundColor(color)
    }

    /**
     * 设置 EditText 内容
     */
    fun setText(text: CharSequence?) {
        editText?.setText(text)
    }

    /**
     * 设置 EditText 文字颜色
     */
    fun setTextColor(color: Int) {
        editText?.setTextColor(color)
    }

}
