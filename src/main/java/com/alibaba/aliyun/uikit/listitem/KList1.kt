/*
 * Builds a white, vertical list row that shows a title beside a text field and an optional divider
 * underneath. The constructor calls initAttributes once; it inflates the row layout into this view
 * and then applies the List_1 XML attributes. The child views are found lazily by id, so they must
 * not be touched before that inflate. Whether the field is enabled decides touch handling: while
 * it is disabled, the row intercepts every touch and keeps long-click listeners for itself; while
 * it is enabled, touches reach the field and long-click listeners go to it.
 */
package com.alibaba.aliyun.uikit.listitem

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.android.utils.ui.UiKitUtils

class KList1 @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null
): LinearLayout(context, attr) {

    private val titleTv: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.list1_title)
    }
    private val contentEt: EditText by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<EditText>(R.id.list1_content)
    }
    private val downDivider: View by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View>(R.id.list1_down_divider)
    }
    init {
        initAttributes(context, attr)
    }
    fun initAttributes(context: Context, attrs: AttributeSet?){

        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.item_list_1, this)

        setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        // The default of 15sp is converted to whole pixels, truncated; at a scaled density of 2.0
        // it gives 30 px.
        val defaultTextSize =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, context.resources.displayMetrics).toInt()

        // 初始值
        var title: String? = null
        var titleSize: Int = defaultTextSize
        var titleColor: Int = ContextCompat.getColor(context, R.color.text_subtlest)

        var isMultiLineTitle: Boolean = true
        // Width code read from XML: 0 gives a fixed width, 1 wraps the content, and any other
        // value fills the parent. It stays 0 when no attributes are given.
        var titleWidth: Int? = 0


        var content: String? = null
        var contentSize: Int = defaultTextSize
        var contentColor: Int = ContextCompat.getColor(context, R.color.text_subtle)
        var contentHint: String? = null
        var hintColor: Int = ContextCompat.getColor(context, R.color.text_disabled)
        var isDownDividerShow: Boolean = true
        // Alignment code: 0 is left, 1 is centre, and any other value is right.
        var contentAlign: Int? = 0

        var isEditable: Boolean = false // EditText 必须可编辑，否则无焦点；默认设置为 false，然后通过 setEnable (boolean b) 设置可编辑


        if (attrs != null) {
            // The typed array must be recycled only after every read, which is done at the end of
            // this block.
            val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.List_1)
            title = a.getString(R.styleable.List_1_List1Title)
            // getDimensionPixelSize returns pixels, which is why the sizes are later applied with
            // COMPLEX_UNIT_PX.
            titleSize = a.getDimensionPixelSize(R.styleable.List_1_List1TitleSize,defaultTextSize)
            titleColor = a.getColor(R.styleable.List_1_List1TitleColor, ContextCompat.getColor(context, R.color.text_subtlest))
            titleWidth = a.getInt(R.styleable.List_1_List1TitleWidth, 0)
            content = a.getString(R.styleable.List_1_List1Content)
            contentSize = a.getDimensionPixelSize(R.styleable.List_1_List1ContentSize,defaultTextSize)
            contentColor = a.getColor(R.styleable.List_1_List1ContentColor, ContextCompat.getColor(context, R.color.text_subtle))
            contentHint = a.getString(R.styleable.List_1_List1ContentHint)
            hintColor = a.getColor(R.styleable.List_1_List1ContentHintColor, ContextCompat.getColor(context, R.color.text_disabled))

            contentAlign = a.getInt(R.styleable.List_1_List1ContentAlign, 0)
            isDownDividerShow = a.getBoolean(R.styleable.List_1_List1ShowDivider, true)
            isMultiLineTitle = a.getBoolean(R.styleable.List_1_List1MultiLine, true)
            isEditable = a.getBoolean(R.styleable.List_1_isEditable, false)
            a.recycle()
        }

        // 设置 title
        if (isMultiLineTitle) { // 多行 title 宽度固定
            val titleWidthParams = titleTv.layoutParams
            when (titleWidth){
                0 ->  titleWidthParams.width = UiKitUtils.dp2px(context, 100f)  //多行固定是100
                1 -> titleWidthParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                else -> titleWidthParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            }
            titleTv.layoutParams = titleWidthParams
            titleTv.maxLines = 2 //左边标题区域最多两行，超过截断，保持入口对齐
        } else { // 单行 title
            val titleWidthParams = titleTv.layoutParams
            when (titleWidth){
                // A single-line title gets a wider fixed width, 150dp, than a multi-line one.
                0 ->  titleWidthParams.width = UiKitUtils.dp2px(context, 150f)
                1 -> titleWidthParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                else -> titleWidthParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            }
            titleTv.layoutParams = titleWidthParams
            titleTv.maxLines = 1
        }

        titleTv.setTextColor(titleColor)
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
        // A null or empty title leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(title)) {
            titleTv.text = title
        }

        // 设置 content
        contentEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize.toFloat())
        val gravity =
                when (contentAlign) {
                    0 -> Gravity.LEFT  //左对齐
                    1 -> Gravity.CENTER  //居中对齐
                    else -> Gravity.RIGHT  //右对齐
            }
        contentEt.gravity = gravity
        contentEt.setTextColor(contentColor)
        if (!TextUtils.isEmpty(content)) {
            contentEt.setText(content)
        }

        // 设置 hint
        contentEt.setHintTextColor(hintColor)
        if (!TextUtils.isEmpty(contentHint)) {
            contentEt.hint = contentHint
        }

        // 是否可编辑
        contentEt.isEnabled = isEditable
        contentEt.isFocusable = isEditable

        // 分割线
        showDownDivider(isDownDividerShow)
    }

    fun addTextChangedListener(textWatcher: TextWatcher?) {
        contentEt.addTextChangedListener(textWatcher)
    }

    fun getContent(): String {
        return contentEt.text.toString()
    }

    /**
     * Hands out the field itself, so changing its enabled state here also changes touch
     * interception and long-click routing.
     */
    fun getContentET(): EditText {
        return contentEt
    }

    /**
     * Returning true while the field is disabled sends the whole gesture to this row's own
     * onTouchEvent, so row-level click handling works and the field gets nothing.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!contentEt.isEnabled) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setContent(str: CharSequence?) {
        contentEt.setText(str)
    }

    /**
     * Takes Gravity flags directly, not the 0, 1 or other codes read from XML.
     */
    fun setContentAlign(gravity: Int) {
        contentEt.gravity = gravity
    }

    fun setContentColor(color: Int) {
        contentEt.setTextColor(color)
    }

    fun setContentHint(hint: String) {
        contentEt.hint = hint
    }

    fun setContentHintColor(textColor: Int) {
        contentEt.setHintTextColor(textColor)
    }

    /**
     * The textSize setter works in sp, so 15 here means 15sp, while the XML sizes were applied as
     * pixels.
     */
    fun setContentSize(dimension: Int) {
        contentEt.textSize = dimension.toFloat()
    }

    fun setInputType(contentMask: Int) {
        contentEt.inputType = contentMask
    }

    /**
     * The target is chosen by the field's state at call time; if the field is enabled or disabled
     * later, the listener stays where it was put.
     */
    override fun setOnLongClickListener(listener: OnLongClickListener?) {
        if(!contentEt.isEnabled){
            super.setOnLongClickListener(listener)
        } else {
            contentEt.setOnLongClickListener(listener)
        }
    }

    fun setTitle(title: String?) {
        titleTv.text = title
    }

    fun setTitleColor(color: Int) {
        titleTv.setTextColor(color)
    }

    fun setTitleSize(dimension: Int) {
        titleTv.textSize = dimension.toFloat()
    }

    /**
     * GONE also removes the divider's space from the layout, unlike INVISIBLE.
     */
    fun showDownDivider(isShow: Boolean) {
        if (isShow){
            downDivider.visibility = View.VISIBLE
        } else {
            downDivider.visibility = View.GONE
        }
    }


}
