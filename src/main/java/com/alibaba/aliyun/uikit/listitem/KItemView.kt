/*
 * Builds a single list row entirely in code: a vertical layout holding a top divider, a horizontal
 * row container and a bottom divider. The row holds an icon, the content text, a weighted spacer,
 * a hint text and an arrow image, in that order from left to right. Construction calls init. While
 * the shared companion dimensions are not yet positive, init loads them from resources. It then
 * creates the child views and applies any ItemView XML attributes. After construction, the public
 * setters change text, hint styling, visibility, and which dividers show for a position in a list.
 */
package com.alibaba.aliyun.uikit.listitem

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.ui.UiKitUtils

class KItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * The horizontal row that holds the icon, content, spacer, hint and arrow; it is public so
     * callers can restyle or add to it.
     */
    lateinit var itemContainer: LinearLayout
    lateinit var itemIcon: AliyunImageView
    lateinit var itemContent: TextView
    private lateinit var ivArrow: ImageView
    private lateinit var itemHint: TextView
    lateinit var dividerTop: View
    lateinit var dividerBottom: View
    private fun createArrowLayoutParams(): RelativeLayout.LayoutParams {
        val params = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.rightMargin = arrowMargin
        return params
    }

    @SuppressLint("NewApi")
    private fun init(context: Context, attrs: AttributeSet?) {
        val resource = context.resources
        // The companion fields start at -1, so the first instance loads every dimension; later
        // instances skip the load and reuse those stored pixel values, even when given a different
        // Context.
        if (dividerHeight <= 0) {
            initDimensions(resource, context)
        }
        var containerParams: LayoutParams
        orientation = VERTICAL
        dividerTop = View(context)
        containerParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            dividerHeight
        )
        addView(dividerTop, containerParams)
        itemContainer = LinearLayout(context)
        // Top and bottom padding are raw pixels, while the horizontal padding comes from 16dp
        // converted in initDimensions.
        itemContainer.setPadding(horizontalPadding, 20, horizontalPadding, 20)
        containerParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // The minimum height is 50dp; at a density of 2.0 that is 100 px.
        itemContainer.setMinimumHeight(
            dp2px(
                context, 50f
            )
        )
        addView(itemContainer, containerParams)
        dividerBottom = View(context)
        containerParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            dividerHeight
        )
        addView(dividerBottom, containerParams)
        // Each colour lookup is wrapped so a failed lookup keeps the default colours instead of
        // aborting construction.
        try {
            itemContainer.setBackgroundColor(
                androidx.core.content.ContextCompat
                    .getColor(context, R.color.list_item_white_bg)
            )
            val borderColor =
                androidx.core.content.ContextCompat.getColor(context, R.color.border_bold)
            dividerTop.setBackgroundColor(borderColor)
            dividerBottom.setBackgroundColor(borderColor)
        } catch (ignored: Throwable) {
        }

        ///「左侧的Icon start」
        var LP = LayoutParams(
            UiKitUtils.dp2px(context, 22f),
            UiKitUtils.dp2px(context, 22f)
        )

        // LP is reassigned to a new params object before each child is added, so no two children
        // share one.
        LP.gravity = Gravity.CENTER
        LP.rightMargin = iconRightMargin
        itemIcon = AliyunImageView(context)
        itemIcon.id = R.id.itemIcon
        itemContainer.addView(itemIcon, LP)

        ///「左侧Icon end」

        LP = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        LP.gravity = Gravity.CENTER
        itemContent = TextView(context)
        itemContent.id = R.id.itemContent
        itemContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize)
        try {
            itemContent.setTextColor(
                androidx.core.content.ContextCompat
                    .getColor(context, R.color.text)
            )
        } catch (ignored: Throwable) {
        }

        itemContainer.addView(itemContent, LP)

        LP = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        LP.gravity = Gravity.CENTER
        LP.weight = 1f
        // With weight 1 and MATCH_PARENT, this empty layout takes all leftover width, which pushes
        // the hint and arrow to the right edge.
        val spanner = LinearLayout(context)
        itemContainer.addView(spanner, LP)


        LP = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        LP.gravity = Gravity.CENTER
        // The right margin keeps a hintMargin gap between the hint and the arrow.
        LP.setMargins(0, 0, hintMargin, 0)
        itemHint = TextView(context)
        itemHint.setPadding(10, 0, 10, 0)
        itemHint.id = R.id.txtHint
        itemHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize)
        itemHint.setTextColor(
            androidx.core.content.ContextCompat
                .getColor(context, R.color.text_subtlest)
        )
        itemHint.gravity = Gravity.CENTER
        itemContainer.addView(itemHint, LP)
        // The hint starts visible even with no text; setHintViewVisibility can hide it.
        itemHint.visibility = View.VISIBLE
        LP = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        LP.gravity = Gravity.CENTER
        ivArrow = ImageView(context)
        ivArrow.id = R.id.iv_arrow
        try {
            ivArrow.setImageResource(R.drawable.ic_right_arrow_more_gray)
        } catch (ignored: Throwable) {
        }

        itemContainer.addView(ivArrow, LP)
        // Views built in code have no attrs, so they keep the defaults: icon and arrow visible,
        // both dividers visible, and the size and colour set above.
        if (null != attrs) {
            val attrArray =
                context.obtainStyledAttributes(attrs, R.styleable.ItemView)

            //Position
            try {
                // The default of -1 fails the range check, so no position is applied; a value of 2
                // selects positionTypes[2], which is BOTTOM.
                val position = attrArray.getInt(
                    R.styleable.ItemView_itemPositionType,
                    -1
                )
                if (position >= 0 && position < positionTypes.size) {
                    setPositionType(positionTypes[position])
                }
            } catch (e: Throwable) {
                Logger.error("ItemView", "Error " + e.message)
            }

            // Each attribute has its own try block, so one bad value is logged and the remaining
            // attributes are still applied.
            try {
                val iconResId =
                    attrArray.getResourceId(R.styleable.ItemView_itemIconSrc, 0)
                if (iconResId != 0) {
                    itemIcon.setImageResource(iconResId)
                }

                val visible: Boolean =
                    attrArray.getBoolean(R.styleable.ItemView_itemShowIcon, true)
                itemIcon.visibility = if (visible) View.VISIBLE else View.GONE
            } catch (e: Throwable) {
                Logger.error("ItemView", "Error " + e.message)
            }

            try {
                val itemText: String? =
                    attrArray.getString(R.styleable.ItemView_itemContentText)
                itemContent.text = itemText
            } catch (e: Throwable) {
                Logger.error("ItemView", "Error " + e.message)
            }

            try {
                val isShowArrow =
                    attrArray.getBoolean(R.styleable.ItemView_itemShowArrowIcon, true)
                ivArrow.visibility = if (isShowArrow) View.VISIBLE else View.GONE
            } catch (e: Throwable) {
                Logger.error("ItemView", "Error " + e.message)
            }

            try {
                // The fallback is the same dimension that set contentTextSize, so omitting the
                // attribute leaves the size unchanged.
                val textSize =
                    attrArray.getDimensionPixelSize(
                        R.styleable.ItemView_itemContentTextSize,
                        resource.getDimensionPixelSize(R.dimen.single_list_item_text_size)
                    )
                itemContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            } catch (e: Throwable) {
                Logger.error("ItemView", "Error " + e.message)
            }

            try {
                val color =
                    attrArray.getColor(
                        R.styleable.ItemView_itemContentTextColor,
                        androidx.core.content.ContextCompat
                            .getColor(context, R.color.text)
                    )
                itemContent.setTextColor(color)
            } catch (e: Throwable) {
                Logger.error("ItemView", "Error " + e.message)
            }

            // Recycle only after every read; the TypedArray must not be touched after this.
            attrArray.recycle()
        }
    }

    /**
     * Every value is stored in pixels; dp values go through dp2px with this context's density, and
     * the divider and text sizes come from dimension resources.
     */
    private fun initDimensions(resource: Resources, context: Context) {
        dividerHeight = resource.getDimensionPixelSize(R.dimen.single_list_item_divider_height)
        contentTextSize =
            resource.getDimensionPixelSize(R.dimen.single_list_item_text_size).toFloat()
        hintTextSize = resource.getDimensionPixelSize(R.dimen.S14).toFloat()
        iconRightMargin = dp2px(
            context, 10f
        )
        horizontalPadding = dp2px(
            context, 16f
        )
        arrowMargin = dp2px(
            context, 8f
        )
        hintMargin = dp2px(context, 4f)
    }

    /**
     * A null argument does nothing. Otherwise the gravity is always overwritten to CENTER before
     * the hint's layout params are replaced.
     */
    fun changeHintLayout(params: LayoutParams?) {
        if (params != null) {
            params.gravity = Gravity.CENTER
            itemContainer.updateViewLayout(itemHint, params)
        }
    }

    /**
     * The animation is attached to this view and set to begin after a 100 ms offset; startNow
     * marks its start time so it runs on the next draws.
     */
    fun flash() {
        val animation = AnimationUtils.loadAnimation(this.context, R.anim.item_flash_anim)
        animation.startOffset = 100L
        this.animation = animation
        animation.startNow()
    }

    fun setArrowImageResource(resId: Int) {
        // The arrow is found by the id set in init, so this is the same view as ivArrow.
        val iv_arrow = findViewById<View>(R.id.iv_arrow) as ImageView
        iv_arrow.setImageResource(resId)
        // With adjustViewBounds, the 10 px limits shrink the image to fit within 10×10 px while
        // keeping its aspect ratio.
        iv_arrow.adjustViewBounds = true
        iv_arrow.maxHeight = 10
        iv_arrow.maxWidth = 10
    }

    fun setHint(text: String?) {
        itemHint.text = text
    }

    fun setHint(text: SpannableStringBuilder?) {
        itemHint.text = text
    }

    fun setHint(textResId: Int) {
        itemHint.setText(textResId)
    }

    fun setHintBackground(resId: Int) {
        itemHint.setBackgroundResource(resId)
    }

    fun setHintTextColor(color: Int) {
        itemHint.setTextColor(color)
    }

    /**
     * The textSize property reads the value as sp, while init sets the hint size in pixels; a
     * value of 14 gives 14sp.
     */
    fun setHintTextSize(textSize: Int) {
        itemHint.textSize = textSize.toFloat()
    }

    fun setHintViewVisibility(visibility: Int) {
        itemHint.visibility = visibility
    }

    fun setIconUrl(iconUrl: String?) {
        // A null or empty URL returns early and keeps the current image.
        if (TextUtils.isEmpty(iconUrl)) {
            return
        }
        itemIcon.setImageUrl(iconUrl)
    }

    fun setItemContent(content: String?) {
        itemContent.text = content
    }

    fun setItemContent(contentResId: Int) {
        itemContent.setText(contentResId)
    }

    /**
     * TOP, SINGLE and null show both dividers. MIDDLE and BOTTOM show only the bottom divider.
     * NONE hides both.
     */
    fun setPositionType(positionType: PositionType?) {
        // These starting values cover the TOP, SINGLE and null cases, where only the bottom value
        // is changed.
        var dividerBottomVisibility = View.GONE
        var dividerTopVisibility = View.VISIBLE
        when (positionType) {
            PositionType.BOTTOM, PositionType.MIDDLE -> {
                dividerTopVisibility = View.GONE
                dividerBottomVisibility = View.VISIBLE
            }
            PositionType.NONE -> {
                dividerTopVisibility = View.GONE
                dividerBottomVisibility = View.GONE
            }
            PositionType.TOP, PositionType.SINGLE, null ->
                dividerBottomVisibility = View.VISIBLE
            else -> {}
        }
        dividerBottom.visibility = dividerBottomVisibility
        dividerTop.visibility = dividerTopVisibility
    }

    fun setShowArrow(showArrow: Boolean) {
        if (showArrow) {
            ivArrow.visibility = View.VISIBLE
        } else {
            ivArrow.visibility = View.GONE
        }
    }

    fun setShowIcon(showAppIcon: Boolean) {
        if (showAppIcon) {
            itemIcon.visibility = View.VISIBLE
        } else {
            itemIcon.visibility = View.GONE
        }
    }

    enum class PositionType {
        TOP, MIDDLE, BOTTOM, SINGLE, NONE
    }

    companion object {
        /**
         * Evaluated once when the companion is first used, by comparing the running SDK level
         * against 16.
         */
        val apiCompatible = isCompatibleApiLevel(16)
        fun isCompatibleApiLevel(apiLevel: Int): Boolean {
            return Build.VERSION.SDK_INT >= apiLevel
        }

        /**
         * Multiplies by the density and adds 0.5 before truncating, which rounds to the nearest
         * pixel; 10dp at a density of 2.75 gives 27.5 + 0.5 = 28.
         */
        fun dp2px(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }

        /**
         * The -1 values mean the dimensions have not been loaded; initDimensions replaces them all
         * in one pass, and the values are shared by every instance.
         */
        private var dividerHeight = -1
        private var contentTextSize = -1f
        private var hintTextSize = -1f
        private var iconRightMargin = -1
        private var horizontalPadding = -1
        private var arrowMargin = -1
        private var hintMargin = -1

        // Indexed by the itemPositionType attribute value
        private val positionTypes = arrayOf(
            PositionType.TOP,
            PositionType.MIDDLE,
            PositionType.BOTTOM,
            PositionType.SINGLE,
            PositionType.NONE
        )
    }

    /**
     * This runs after the LinearLayout constructor and assigns every lateinit view, so the setters
     * must not be called on an instance before construction finishes.
     */
    init {
        init(context, attrs)
    }
}
