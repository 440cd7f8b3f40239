/*
 * A vertical list row with a title, two content lines, a status label, an action icon and a 1px
 * divider underneath. Construction inflates the row content without a parent, then appends it and
 * the divider to this layout. When XML attributes are supplied, it reads each label's text, color
 * and size, falling back to defaults. The public setters change the same views later and take
 * sizes in sp.
 */
package com.alibaba.aliyun.uikit.listitem

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R

class KListItem13Action @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.title) }
    private val contentView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.content) }
    private val content2View: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.content_2) }
    private val statusView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.status) }
    private val actionView: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.action) }

    /**
     * Created eagerly (not lazily) because the init block below adds it as a child; it is declared
     * above init so it already exists when initView runs.
     */
    private var dividerView: View = View(context)

    init {
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
        // Inflated with a null root, so the layout's own root layout params are dropped; the
        // explicit MATCH_PARENT/WRAP_CONTENT params passed to addView below replace them.
        val rootView = LayoutInflater.from(context).inflate(R.layout.list_item_1_3_action, null)

        dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.border_bold))

        addView(rootView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Divider height is 1 raw pixel, not dp, so it stays one pixel thick at any density.
        addView(dividerView, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        // Rows built in code (attrs null) skip all of this, so they keep the layout's own text,
        // colors, sizes and visibilities, including content_2's.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListItem_1_3_Action)
            val title = typedArray.getString(R.styleable.ListItem_1_3_Action_ListItem13ActionTitle)
            val titleColor = typedArray.getColor(
                R.styleable.ListItem_1_3_Action_ListItem13ActionTitleColor,
                ContextCompat.getColor(context, R.color.text_subtler)
            )
            // The default is 15sp converted to pixels, e.g. 45px at scaled density 3.0. The value
            // is applied below with COMPLEX_UNIT_PX, so it is not scaled a second time.
            val titleSize = typedArray.getDimensionPixelSize(
                R.styleable.ListItem_1_3_Action_ListItem13ActionTitleSize, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 15F,
                    context.resources.displayMetrics
                ).toInt()
            )
            // Empty or missing text keeps whatever the layout defines, while color and size are
            // always applied, using the defaults when unset.
            if (!TextUtils.isEmpty(title)) {
                titleView.text = title
            }
            titleView.setTextColor(titleColor)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())

            val content = typedArray.getString(R.styleable.ListItem_1_3_Action_ListItem13ActionContent)
            val contentColor = typedArray.getColor(
                R.styleable.ListItem_1_3_Action_ListItem13ActionContentColor,
                ContextCompat.getColor(context, R.color.text_subtlest)
            )
            val contentSize = typedArray.getDimensionPixelSize(
                R.styleable.ListItem_1_3_Action_ListItem13ActionContentSize, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 13F,
                    context.resources.displayMetrics
                ).toInt()
            )
            if (!TextUtils.isEmpty(content)) {
                contentView.text = content
            }
            contentView.setTextColor(contentColor)
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize.toFloat())

            val content2 = typedArray.getString(R.styleable.ListItem_1_3_Action_ListItem13ActionContent_2)
            val content2Color = typedArray.getColor(
                R.styleable.ListItem_1_3_Action_ListItem13ActionContent_2_Color,
                ContextCompat.getColor(context, R.color.text_subtlest)
            )
            val content2Size = typedArray.getDimensionPixelSize(
                R.styleable.ListItem_1_3_Action_ListItem13ActionContent_2_Size, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 13F,
                    context.resources.displayMetrics
                ).toInt()
            )
            // Unlike the other labels, content_2 is hidden entirely when it has no text, so an
            // unused second content line takes no space.
            if (!TextUtils.isEmpty(content2)) {
                content2View.text = content2
                content2View.visibility = View.VISIBLE
            } else {
                content2View.visibility = View.GONE
            }
            content2View.setTextColor(content2Color)
            content2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, content2Size.toFloat())

            val status = typedArray.getString(R.styleable.ListItem_1_3_Action_ListItem13ActionStatus)
            val statusColor = typedArray.getColor(
                R.styleable.ListItem_1_3_Action_ListItem13ActionStatusColor,
                ContextCompat.getColor(context, R.color.text_subtlest)
            )
            val statusSize = typedArray.getDimensionPixelSize(
                R.styleable.ListItem_1_3_Action_ListItem13ActionStatusSize, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 15F,
                    context.resources.displayMetrics
                ).toInt()
            )
            if (!TextUtils.isEmpty(status)) {
                statusView.text = status
            }
            statusView.setTextColor(statusColor)
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusSize.toFloat())

            // Both the action icon and the divider default to shown when the attribute is absent.
            val actionEnabled =
                typedArray.getBoolean(R.styleable.ListItem_1_3_Action_ListItem13ActionActionEnabled, true)
            setActionEnabled(actionEnabled)

            val isDividerShow =
                typedArray.getBoolean(R.styleable.ListItem_1_3_Action_ListItem13ActionDividerShow, true)
            setDividerShow(isDividerShow)
            // Returns the TypedArray to the framework once all attributes have been read; it must
            // not be used after this.
            typedArray.recycle()
        }
    }

    fun setActionEnabled(enabled: Boolean) {
        if (enabled) {
            actionView.visibility = View.VISIBLE
        } else {
            actionView.visibility = View.GONE
        }
    }

    fun setActionListener(listener: View.OnClickListener?) {
        actionView.setOnClickListener(listener)
    }

    fun setContent(content: String?) {
        contentView.text = content
    }

    fun setContentColor(color: Int) {
        contentView.setTextColor(color)
    }

    /**
     * Programmatic sizes are in sp, scaled by the user's font size, unlike the pixel values read
     * from XML above.
     */
    fun setContentSize(spSize: Float) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize)
    }

    /**
     * Always makes content_2 visible, even for null or empty text, undoing the hiding done at
     * inflation.
     */
    fun setContent_2(content_2: String?) {
        content2View.text = content_2
        content2View.visibility = View.VISIBLE
    }

    fun setContent_2_Color(color: Int) {
        content2View.setTextColor(color)
    }

    fun setContent_2_Size(spSize: Float) {
        content2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize)
    }

    /**
     * GONE also removes the divider's 1px from the row's height.
     */
    fun setDividerShow(isShow: Boolean) {
        if (isShow) {
            dividerView.visibility = View.VISIBLE
        } else {
            dividerView.visibility = View.GONE
        }
    }

    fun setStatus(status: String?) {
        statusView.text = status
    }

    fun setStatusColor(color: Int) {
        statusView.setTextColor(color)
    }

    fun setStatusSize(spSize: Float) {
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setTitleColor(color: Int) {
        titleView.setTextColor(color)
    }

    fun setTitleSize(spSize: Float) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize)
    }

}
