/*
 * A form row with a title, an editable content field, a tips line, a right arrow and dividers, all
 * taken from input_view_1, which is inflated lazily and added as a child during construction.
 * Every child view is a lazy lookup into that container, so the first access triggers inflation.
 * The init block calls addContainer before initAttributes, so the views are attached before the
 * UIInputView1 attributes are applied. Those attributes are applied mostly through the same public
 * setters that callers use afterwards.
 */
package com.alibaba.aliyun.uikit.input

import android.content.Context
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R

/**
 * 带标题、输入框、提示文字和右侧箭头的输入组件
 */
class KUIInputView(context: Context, val attrs: AttributeSet?,
        val defStyleAttr: Int) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Values of the itemPosition attribute; only TOP and MIDDLE change anything here, by showing
     * the bottom divider.
     */
    companion object Instance {
        const val TOP = 0x11 // 竖向
        const val BOTTOM = 0x12 // 竖向
        const val MIDDLE = 0x13 // 竖向
        const val SINGLE = 0x14 // 单个
        const val NONE = 0x15 // 空
    }

    private val container: View by lazy {
        // Inflated without a parent, so the root's own layout_ attributes are dropped and addView
        // gives it RelativeLayout's default wrap-content params.
        LayoutInflater.from(context).inflate(R.layout.input_view_1, null)
    }
    private val name: TextView by lazy {
        container.findViewById<TextView>(R.id.input_name)
    }
    private val content: EditText by lazy {
        container.findViewById<EditText>(R.id.input_content)
    }
    private val tips: TextView by lazy {
        container.findViewById<TextView>(R.id.input_tips)
    }
    private val rightArrow: ImageView by lazy {
        container.findViewById<ImageView>(R.id.right_arrow)
    }
    private val dividerTop: View by lazy {
        container.findViewById<View>(R.id.divider_top)
    }
    private val dividerBottom: View by lazy {
        container.findViewById<View>(R.id.divider_bottom)
    }

    init {
        addContainer()
        initAttributes()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, -1)

    constructor(context: Context) : this(context, null, -1)

    private fun initAttributes() {
        // Only attrs and the styleable are passed, so defStyleAttr does not supply theme defaults
        // here.
        val attributes = context.obtainStyledAttributes(attrs, com.alibaba.aliyun.uikit.R.styleable.UIInputView1)
        // If any read or setter throws, the remaining attributes are skipped, but recycle below
        // still runs because it sits after the catch.
        try {
            setName(attributes.getString(R.styleable.UIInputView1_inputTitle))
            setTips(attributes.getString(R.styleable.UIInputView1_inputTips))
            setContent(attributes.getString(R.styleable.UIInputView1_inputContent))
            // Background, color, input type and single-line mode go straight to the content field,
            // defaulting to the valid rectangle drawable, text_subtle, plain text and single line.
            content.setBackgroundResource(attributes.getResourceId(R.styleable.UIInputView1_contentBackground, R.drawable.bg_valid_rectangle_line))
            content.setTextColor(attributes.getColor(R.styleable.UIInputView1_contentColor, ContextCompat.getColor(context, R.color.text_subtle)))
            content.inputType = (attributes.getInt(R.styleable.UIInputView1_contentInputType, InputType.TYPE_CLASS_TEXT))
            content.setSingleLine(attributes.getBoolean(R.styleable.UIInputView1_enableSingleLine, true))
            // The title's minimum width defaults to 88dp converted to pixels, e.g. 264px at
            // density 3.
            name.minWidth = attributes.getDimensionPixelSize(R.styleable.UIInputView1_titleWidth, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 88f, context.resources.displayMetrics).toInt())
            enableTips(attributes.getBoolean(R.styleable.UIInputView1_enableTips, false))
            enableEditable(attributes.getBoolean(R.styleable.UIInputView1_enableEditable, true))
            showRightArrowIcon(attributes.getBoolean(R.styleable.UIInputView1_showRightArrowIcon, false))

            // An unset position falls back to NONE; BOTTOM, SINGLE and NONE leave the bottom
            // divider as the layout declares it.
            val pos = attributes.getInt(R.styleable.UIInputView1_itemPosition, NONE)
            if (pos == TOP || pos == MIDDLE) {
                dividerBottom.visibility = (VISIBLE)
            }
        } catch (e: Exception) {
        }
        attributes.recycle()
    }

    private fun addContainer() {
        addView(container)
    }

    fun showRightArrowIcon(show: Boolean) {
        rightArrow.visibility = (if (show) View.VISIBLE else View.GONE)
    }

    /************************************
     *     代码会提供的一些接口 写在下面   *
     ************************************/
    fun setName(sName: CharSequence?) {
        // Null or empty input is ignored, so this setter cannot clear existing text; setTips and
        // setContent follow the same rule.
        if (!TextUtils.isEmpty(sName)) {
            this.name.text = sName
        }
    }

    fun setNameColor(color: Int) {
        this.name.setTextColor(color)
    }

    fun getName(): CharSequence {
        return name.text
    }

    fun setTips(sTips: CharSequence?) {
        if (!TextUtils.isEmpty(sTips)) {
            this.tips.text = sTips
        }
    }

    fun enableTips(enable: Boolean) {
        this.tips.visibility = (if (enable) View.VISIBLE else View.GONE)
    }

    fun enableEditable(enable: Boolean) {
        content.isEnabled = enable
    }

    /**
     * 是否是未验证状态
     */
    fun setContentActivated(activated: Boolean) {
        // The activation state goes to the content field, and the tips color follows it:
        // text_error when activated, text_subtlest otherwise.
        content.isActivated = activated
        if (activated) {
            tips.setTextColor(ContextCompat.getColor(context, R.color.text_error))
        } else {
            tips.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest))
        }
    }

    fun setContent(sContent: String?) {
        if (!TextUtils.isEmpty(sContent)) {
            this.content.text = SpannableStringBuilder(sContent)
        }
    }

    fun getContent(): String {
        // Returns an empty string, never null, when the field is empty.
        return content.text.toString()
    }

    fun setContentHint(@StringRes resId: Int) {
        content.setHint(resId)
    }

    fun setContentHint(hint: CharSequence) {
        content.hint = hint
    }

    fun setContentBackground(@DrawableRes resId: Int) {
        content.setBackgroundResource(resId)
    }

    fun setImeOptions(imeOptions: Int) {
        content.imeOptions = imeOptions
    }

    override fun setFocusable(focusable: Boolean) {
        // Focusability is mirrored onto the content field, so making the row unfocusable also
        // makes the input unfocusable.
        super.setFocusable(focusable)
        content.isFocusable = (focusable)
    }

    fun setTextWatcher(watcher: TextWatcher) {
        // Adds rather than replaces: each call registers one more watcher on the content field.
        content.addTextChangedListener(watcher)
    }

    fun setContentSingleLin(single:Boolean){
        content.isSingleLine = single
    }
}
