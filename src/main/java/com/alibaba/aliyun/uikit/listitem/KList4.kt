/*
 * Builds a list item from the item_list_4 layout inside a RelativeLayout, with a title, a content
 * text, an action icon and a one-pixel divider pinned to the bottom edge. The constructor runs
 * applyAttributes once. It inflates the layout, reads the List_4 styleable attributes, or fixed
 * defaults when there is no AttributeSet, and applies them to lazily found views. There are no
 * title-width or content-alignment attributes, and content colour defaults to text_subtler.
 * Setters then change one view property each, and setEnabled also shows or hides the action icon.
 */
package com.alibaba.aliyun.uikit.listitem

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R

/**
 * 列表项.样式-4
 * 标题字号默认15sp，颜色默认text_subtlest，最大1行
 * 内容字号默认15sp
 */
class KList4 @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    RelativeLayout(context, attr) {

    /**
     * Resolved lazily without locking, so first access must come on the UI thread and after
     * inflation. An earlier lookup would not find the view, and that result would stay cached.
     */
    private val titleView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.list4_title) }
    private val contentView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.list4_content) }
    /**
     * Exists before init runs, but it becomes a child only when applyAttributes adds it with a
     * bottom-alignment rule.
     */
    private var divider = View(context)
    private val actionView by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.list4_action_icon) }

    init {
        applyAttributes(context, attr)
    }

    /**
     * Each call inflates item_list_4 again and adds another divider, so it runs once from init.
     * Values are read first and applied afterwards.
     */
    fun applyAttributes(context: Context, attr: AttributeSet?) {
        // With a non-null root, inflate attaches the layout here and returns this item, so the
        // padding below lands on the KList4 itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_4, this)

        val paddingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            context.resources.displayMetrics
        ).toInt()
        // At a scaled density of 2.75, 15sp is 41.25, truncated to 41 pixels. It is later applied
        // with COMPLEX_UNIT_PX so it is not scaled twice.
        val textSizeDefault = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            15f,
            context.resources.displayMetrics
        ).toInt()

        val titleText: String?
        val titleSizePx: Int
        val titleColor: Int
        val contentText: String?
        val contentSizePx: Int
        val contentColor: Int
        val showDivider: Boolean
        val showAction: Boolean
        val showPaddingLeft: Boolean
        if (attr != null) {
            // Every attribute is read before recycle releases the array. The fallbacks equal the
            // else branch, so both paths look the same when an attribute is absent.
            val ta = context.obtainStyledAttributes(attr, R.styleable.List_4)
            titleText = ta.getString(R.styleable.List_4_List4Title)
            titleSizePx = ta.getDimensionPixelSize(R.styleable.List_4_List4TitleSize, textSizeDefault)
            titleColor = ta.getColor(
                R.styleable.List_4_List4TitleColor,
                ContextCompat.getColor(context, R.color.text_subtlest)
            )
            contentText = ta.getString(R.styleable.List_4_List4Content)
            contentSizePx = ta.getDimensionPixelSize(R.styleable.List_4_List4ContentSize, textSizeDefault)
            // Content falls back to text_subtler, unlike the title's text_subtlest.
            contentColor = ta.getColor(
                R.styleable.List_4_List4ContentColor,
                ContextCompat.getColor(context, R.color.text_subtler)
            )
            showDivider = ta.getBoolean(R.styleable.List_4_List4ShowDivider, false)
            showAction = ta.getBoolean(R.styleable.List_4_List4ShowAction, true)
            showPaddingLeft = ta.getBoolean(R.styleable.List_4_List4ShowPaddingLeft, true)
            ta.recycle()
        } else {
            titleText = null
            titleSizePx = textSizeDefault
            titleColor = ContextCompat.getColor(context, R.color.text_subtlest)
            contentText = null
            contentSizePx = textSizeDefault
            contentColor = ContextCompat.getColor(context, R.color.text_subtler)
            showDivider = false
            showAction = true
            showPaddingLeft = true
        }

        // Set in code, so the title stays on one line regardless of the layout file.
        titleView.maxLines = 1
        titleView.setTextColor(titleColor)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSizePx.toFloat())
        titleView.text = titleText

        contentView.setTextColor(contentColor)
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSizePx.toFloat())
        contentView.text = contentText

        // The 16dp horizontal padding is applied only when the attribute is false. The default
        // true leaves the existing padding untouched.
        if (!showPaddingLeft) {
            view.setPadding(paddingPx, 0, paddingPx, 0)
        }

        // Inside a RelativeLayout subclass this resolves to RelativeLayout.LayoutParams, which is
        // what accepts the rule below. A height of 1 means one pixel.
        val dividerLayoutParam = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            1
        )
        // Without this rule, a RelativeLayout child sits at the top, so the divider would not mark
        // the item's lower edge.
        dividerLayoutParam.addRule(ALIGN_PARENT_BOTTOM)
        divider.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.border_bold
            )
        )
        addView(divider, dividerLayoutParam)
        showDivider(showDivider)

        showAction(showAction)
    }

    /**
     * Enabling shows the action icon and disabling hides it, overriding the ShowAction attribute
     * and earlier showAction calls.
     */
    override fun setEnabled(isEnable: Boolean) {
        super.setEnabled(isEnable)
        showAction(isEnable)
    }

    /**
     * 设置标题颜色
     * @param color
     */
    fun setTitleColor(@ColorInt color: Int) {
        titleView.setTextColor(color)
    }

    /**
     * 设置标题大小
     * @param size
     */
    fun setTitleSize(unit: Int, size: Int) {
        titleView.setTextSize(unit, size.toFloat())
    }

    /**
     * 设置内容大小
     * @param size
     */
    fun setContentSize(unit: Int, size: Int) {
        contentView.setTextSize(unit, size.toFloat())
    }

    /**
     * 设置内容的显示位置
     */
    fun setContentAlign(align: Int) {
        // List_4 has no alignment attribute, so this setter changes alignment from code; pass
        // Gravity flags such as Gravity.END.
        contentView.gravity = align
    }

    /**
     * 设置内容颜色
     * @param color
     */
    fun setContentColor(@ColorInt color: Int) {
        contentView.setTextColor(color)
    }

    /**
     * 设置标题
     * @param title
     */
    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * 设置内容
     * @param content
     */
    fun setContent(content: String) {
        contentView?.text = content
    }

    /**
     * 获取内容
     */
    fun getContent(): String {
        // Returns the text the view currently shows, set either by the attribute or by setContent.
        return contentView.text.toString()
    }

    /**
     * 是否显示分隔线
     * @param show
     */
    fun showDivider(show: Boolean) {
        // GONE rather than INVISIBLE, so a hidden divider occupies no space at the bottom.
        if (show) {
            divider.visibility = View.VISIBLE
        } else {
            divider.visibility = View.GONE
        }
    }

    /**
     * 是否显示action
     * @param show
     */
    fun showAction(show: Boolean) {
        // setEnabled calls this too, so whichever call comes last decides the icon's visibility.
        actionView.visibility = if (show) View.VISIBLE else View.GONE
    }
}
