/*
 * Compound row that inflates a description text, a content text and a check box, styles them once
 * from the InputFiveLayout XML attributes, and then exposes the check box state, listeners and
 * text setters. All styling runs in the constructor through initView, so the lateinit views are
 * assigned before any public method can run. The later setters change the views directly and leave
 * the stored text, colour and size fields as they were read from XML.
 */
package com.alibaba.aliyun.uikit.input

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.aliyun.uikit.R

class KInputFiveLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                   defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var contentTV: TextView
    private var contentText: String? = null
    private lateinit var descTV: TextView
    private var descText: String? = null
    private lateinit var checkSwitch: CheckBox
    /**
     * Colours and sizes are read only once, in initView, and the sizes are in pixels.
     */
    private var contentTextColor: Int = 0
    private var descTextColor: Int = 0
    private var contentTextSize: Int = 0
    private var descTextSize: Int = 0

    init {
        // Attributes are resolved against the theme with defStyleAttr, and the typed array is
        // recycled right after initView because no view keeps a reference to it.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.InputFiveLayout, defStyleAttr, 0)
        initView(context, a)
        a.recycle()
    }

    private fun initView(context: Context, a: TypedArray) {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // findViewById on the result finds them.
        val contentView = LayoutInflater.from(context).inflate(R.layout.input_five_layout, this)
        checkSwitch = contentView.findViewById(R.id.checkSwitch)
        descTV = contentView.findViewById(R.id.desc)
        contentTV = contentView.findViewById(R.id.content)

        descTextColor = a.getColor(R.styleable.InputFiveLayout_descTextColor, Color.parseColor("#333333")) //默认
        contentTextColor = a.getColor(R.styleable.InputFiveLayout_contentTextColor, Color.RED) //默认

        descText = a.getString(R.styleable.InputFiveLayout_descText)
        contentText = a.getString(R.styleable.InputFiveLayout_contentText)

        // The fallback size is 15sp converted to pixels, for example 30 px at a density scale of
        // 2. The sizes are later applied with COMPLEX_UNIT_PX so that they are not scaled a second
        // time.
        val defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, context.resources.displayMetrics).toInt()
        descTextSize = a.getDimensionPixelSize(R.styleable.InputFiveLayout_descTextSize, defaultSize)
        contentTextSize = a.getDimensionPixelSize(R.styleable.InputFiveLayout_contentTextSize, defaultSize)

        // The check box stays visible unless the attribute is set to false.
        var checkBoxVisibility = a.getBoolean(R.styleable.InputFiveLayout_checkBoxVisibility, true)

        //赋值操作
        descTV.text = descText
        descTV.setTextColor(descTextColor)
        descTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize.toFloat())

        contentTV.text = contentText
        contentTV.setTextColor(contentTextColor)
        contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize.toFloat())

        if (!checkBoxVisibility) {
            checkSwitch.visibility = GONE
        } else {
            checkSwitch.visibility = VISIBLE
        }
    }

    fun isChecked(): Boolean {
        return checkSwitch.isChecked
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    fun setCheckBoxVisibility(visibility: Int) {
        checkSwitch.visibility = visibility
    }

    fun setCheckFocusable(isfocusable: Boolean) {
        checkSwitch.isFocusable = isfocusable
    }

    fun setCheckFocusableInTouchMode(mode: Boolean) {
        checkSwitch.isFocusableInTouchMode = mode
    }

    fun setCheckOnClickListener(listener: View.OnClickListener?) {
        checkSwitch.setOnClickListener(listener)
    }

    fun setChecked(checked: Boolean) {
        checkSwitch.isChecked = checked
    }

    fun setContentText(str: String?) {
        contentTV.text = str
    }

    fun setContentVisibility(visibility: Int) {
        contentTV.visibility = visibility
    }

    fun setDescText(str: String?) {
        descTV.text = str
    }

    /**
     * Passing null removes any listener set earlier.
     */
    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        checkSwitch.setOnCheckedChangeListener(listener)
    }
}
