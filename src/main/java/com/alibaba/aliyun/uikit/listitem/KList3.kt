/*
 * Builds a vertical list item from the item_list_3 layout, with a title, a content text, an action
 * icon and a one-pixel divider appended below them. The constructor runs applyAttributes once. It
 * inflates the layout, reads the List_3 styleable attributes, or fixed defaults when there is no
 * AttributeSet, and applies them to views that are looked up lazily. Later setters each change one
 * view property, and setEnabled also drives the action icon's visibility.
 */
package com.alibaba.aliyun.uikit.listitem

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.android.utils.ui.UiKitUtils

/**
 * 列表项.样式-3
 * 标题字号默认15sp，颜色默认text_subtlest，最大1行，宽度默认150dp
 * 内容字号默认15sp，颜色默认text_primary，默认左对齐
 */
class KList3 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Resolved on first access with no locking, so it must happen on the UI thread and after
     * inflation. A lookup done before the layout is inflated would not find the view, and that
     * result would stay cached.
     */
    private val titleView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.list3_title) }
    private val contentView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.list3_content) }
    /**
     * Created during property initialisation, before init runs. It becomes a child only when
     * applyAttributes adds it after the inflated content.
     */
    private var divider = View(context)
    private val actionView by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.list3_action_icon) }

    init {
        applyAttributes(context, attrs)
    }

    /**
     * Each call inflates item_list_3 again and adds one more divider, so it runs once from init.
     * All attributes are read first, and then every value is applied in one pass.
     */
    fun applyAttributes(context: Context, attr: AttributeSet?) {
        orientation = VERTICAL

        // With a non-null root, inflate attaches the layout to this item and returns the item
        // itself, so view below is this KList3.
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_3, this)

        val paddingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            context.resources.displayMetrics
        ).toInt()
        // 15sp converted to pixels and truncated, e.g. 45 at a scaled density of 3. Sizes are
        // later set with COMPLEX_UNIT_PX so they are not scaled a second time.
        val textSizeDefault = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            15f,
            context.resources.displayMetrics
        ).toInt()

        val titleText: String?
        val titleSizePx: Int
        val titleColor: Int
        val titleWidthMode: Int

        val contentText: String?
        val contentSizePx: Int
        val contentColor: Int
        val contentAlign: Int

        val showDivider: Boolean
        val showAction: Boolean
        val showPaddingLeft: Boolean

        if (attr != null) {
            // Every value is read before recycle releases the array. The fallbacks match the else
            // branch, so a missing attribute and a missing AttributeSet give the same look.
            val ta = context.obtainStyledAttributes(attr, R.styleable.List_3)
            titleText = ta.getString(R.styleable.List_3_List3Title)
            titleSizePx = ta.getDimensionPixelSize(R.styleable.List_3_List3TitleSize, textSizeDefault)
            titleColor = ta.getColor(
                R.styleable.List_3_List3TitleColor,
                ContextCompat.getColor(context, R.color.text_subtlest)
            )
            titleWidthMode = ta.getInt(R.styleable.List_3_List3TitleWidth, 0)
            contentText = ta.getString(R.styleable.List_3_List3Content)
            contentSizePx = ta.getDimensionPixelSize(R.styleable.List_3_List3ContentSize, textSizeDefault)
            contentColor = ta.getColor(
                R.styleable.List_3_List3ContentColor,
                ContextCompat.getColor(context, R.color.text_primary)
            )
            showDivider = ta.getBoolean(R.styleable.List_3_List3ShowDivider, false)
            contentAlign = ta.getInt(R.styleable.List_3_List3ContentAlign, 0)
            showAction = ta.getBoolean(R.styleable.List_3_List3ShowAction, true)
            showPaddingLeft = ta.getBoolean(R.styleable.List_3_List3ShowPaddingLeft, true)
            ta.recycle()
        } else {
            titleSizePx = textSizeDefault
            titleColor = ContextCompat.getColor(context, R.color.text_subtlest)
            contentSizePx = textSizeDefault
            contentColor = ContextCompat.getColor(context, R.color.text_primary)

            titleText = null
            titleWidthMode = 0
            contentText = null

            contentAlign = 0

            showDivider = false
            showAction = true
            showPaddingLeft = true
        }

        val titleLayoutParam = titleView.layoutParams
        // Mode 0 fixes the title at 150dp, 1 wraps its text, and any other value, such as 2,
        // stretches it to match_parent.
        when (titleWidthMode) {
            0 -> {
                titleLayoutParam.width = UiKitUtils.dp2px(context, 150f)
            }
            1 -> {
                titleLayoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            else -> {
                titleLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        // Reassigning the params makes the title request a new layout with the changed width.
        titleView.layoutParams = titleLayoutParam
        titleView.maxLines = 1
        titleView.setTextColor(titleColor)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSizePx.toFloat())
        titleView.text = titleText

        contentView.setTextColor(contentColor)
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSizePx.toFloat())
        contentView.text = contentText
        // Code 0 gives LEFT, 1 gives CENTER, and anything else, such as 2, gives RIGHT.
        val align = when (contentAlign) {
            0 -> Gravity.LEFT
            1 -> Gravity.CENTER
            else -> Gravity.RIGHT
        }
        contentView.gravity = align

        // The 16dp left and right padding is set only when the attribute is false. With the
        // default true, the item keeps whatever padding it already has.
        if (!showPaddingLeft) {
            view.setPadding(paddingPx, 0, paddingPx, 0)
        }

        // A height of 1 is in pixels, so the line stays one physical pixel thick at any density.
        // Because it is added after the inflated children, it sits last in the vertical stack.
        val dividerLayoutParam = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            1
        )
        divider.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.border_bold
            )
        )
        addView(divider, dividerLayoutParam)
        // GONE, the default, removes the divider's pixel of height from the layout.
        showDivider(showDivider)

        // The initial state comes from the attribute, but any later setEnabled call replaces it.
        showAction(showAction)
    }

    /**
     * Enabling shows the action icon and disabling hides it, replacing whatever showAction or the
     * ShowAction attribute set before.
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
        // size is passed as a float in the given TypedValue unit; for example, COMPLEX_UNIT_SP
        // with 15 gives about the default size.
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
        // Expects an android.view.Gravity value such as Gravity.END, not the 0/1/2 code used by
        // the ContentAlign attribute.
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
        // Returns whatever the view currently shows, whether it came from the attribute or from
        // setContent.
        return contentView.text.toString()
    }

    /**
     * 是否显示分隔线
     * @param show
     */
    fun showDivider(show: Boolean) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space.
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
        // setEnabled also calls this, so the later of the two calls decides visibility.
        actionView.visibility = if (show) View.VISIBLE else View.GONE
    }
}
