/*
 * Lays out clickable text chips in one horizontal row and accepts each chip only while the row's
 * width budget still has room. Each addItem call builds a TextView and measures its title, which
 * may be cut. It adds that width plus padding to usedWidth and compares the total with a limit. It
 * returns false when the chip does not fit, so the caller can stop or start another row. Each chip
 * carries its ContainerItem as the view tag, and onClick hands it back through the
 * ItemClickListener. Styling fields are read when a chip is built, so setters affect only chips
 * added afterwards.
 */
package com.alibaba.aliyun.uikit.listview

import android.content.Context
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.aliyun.uikit.R

class KDynamicLineContainer : LinearLayout, View.OnClickListener {
    /**
     * Limit used only by addItem(item, searchKey); setWidth sets it.
     */
    private var availableWidth = 0
    /**
     * Running total kept across calls by both addItem overloads; it is increased before the fit
     * check, so a rejected item's width stays counted.
     */
    private var usedWidth = 0
    /**
     * Caps the title twice: in characters for measurement (plus one) and in ems for display
     * through maxEms.
     */
    private var maxItemLength = 10
    private var itemPadding = 0
    private var itemMargin = 0
    private var titleColor = 0
    private var textSize = 0
    private var itemBackground = 0

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * Measures the tight bounds of the text with the view's own paint, so the text size set just
     * before is taken into account.
     */
    private fun measureTextWidth(textView: TextView, title: String): Int {
        val textPaint = textView.paint
        val textRect = Rect()
        textPaint.getTextBounds(title, 0, title.length, textRect)
        return textRect.width()
    }


    fun addItem(item: ContainerItem?, searchKey: String): Boolean {
        // Null or untitled items add no view but still return true, so a caller filling rows keeps
        // going.
        if (item == null || TextUtils.isEmpty(item.title)) {
            return true
        }

        val titleView = TextView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        titleView.setTextColor(titleColor)
        titleView.maxEms = maxItemLength
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        // Only the first maxItemLength + 1 characters are measured; with the default 10, a
        // 15-character title is measured on its first 11 characters.
        val width = measureTextWidth(
            titleView,
            if (item.title!!.length > maxItemLength + 1) item.title!!.substring(
                0,
                maxItemLength + 1
            ) else item.title!!
        )
        // On top of the text width, itemPadding plus 5 pixels are reserved, while the padding
        // actually applied is itemPadding / 2 - 1 on each side.
        usedWidth += width + itemPadding + 5
        if (usedWidth > availableWidth) {
            return false
        } else {
            // the margin is always counted; it is only applied while the line still has room for it
            usedWidth += itemMargin
            // Example: limit 300, usedWidth 285 after this chip, margin 16 gives 301, so this last
            // chip gets margin 0.
            val margin: Int = if (usedWidth > availableWidth) 0 else itemMargin
            // Only the first occurrence of searchKey is coloured with the link colour, and the
            // match is case-sensitive.
            if (item.title!!.contains(searchKey)) {
                val startIndex = item.title!!.indexOf(searchKey)
                val spannableString = SpannableStringBuilder(item.title)
                val colorSpan =
                    ForegroundColorSpan(getContext().getColor(R.color.link))
                spannableString.setSpan(
                    colorSpan,
                    startIndex,
                    startIndex + searchKey.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                titleView.setText(spannableString)
            } else {
                titleView.setText(item.title)
            }
            titleView.setMaxLines(1)
            // onClick casts this tag back to ContainerItem.
            titleView.setTag(item)
            titleView.setBackgroundResource(itemBackground)
            titleView.setPadding(itemPadding / 2 - 1, 20, itemPadding / 2 - 1, 20)
            val linearLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            linearLayoutParams.setMargins(0, 0, margin, 0)

            addView(titleView, linearLayoutParams)
            titleView.setOnClickListener(this)
            return true
        }
    }

    /**
     * Works like the other overload but without highlighting, and it checks against getWidth(),
     * the laid-out width including padding, which is 0 before the first layout.
     */
    fun addItem(item: ContainerItem?): Boolean {
        if (item == null || TextUtils.isEmpty(item.title)) {
            return true
        }

        val titleView = TextView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        titleView.setTextColor(titleColor)
        titleView.maxEms = maxItemLength
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        val width = measureTextWidth(
            titleView,
            if (item.title!!.length > maxItemLength + 1) item.title!!.substring(
                0,
                maxItemLength + 1
            ) else item.title!!
        )
        usedWidth += width + itemPadding + 5
        if (usedWidth > getWidth()) {
            return false
        } else {
            // the margin is always counted; it is only applied while the line still has room for it
            usedWidth += itemMargin
            val margin: Int = if (usedWidth > getWidth()) 0 else itemMargin

            titleView.setText(item.title)

            titleView.setMaxLines(1)
            titleView.setTag(item)
            titleView.setBackgroundResource(itemBackground)
            titleView.setPadding(itemPadding / 2 - 1, 20, itemPadding / 2 - 1, 20)
            val linearLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            linearLayoutParams.setMargins(0, 0, margin, 0)

            addView(titleView, linearLayoutParams)
            titleView.setOnClickListener(this)
            return true
        }
    }

    /**
     * availableWidth ends up as the passed width minus horizontal padding. If that is 0 or less,
     * addItem(item, searchKey) rejects every item.
     */
    fun setWidth(width: Int) {
        availableWidth = width
        availableWidth = width - getPaddingLeft() - getPaddingRight()
    }

    fun setItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    fun setItemMargin(margin: Int) {
        itemMargin = margin
    }

    fun setItemPadding(padding: Int) {
        itemPadding = padding
    }

    fun setMaxItemLength(length: Int) {
        maxItemLength = length
    }

    fun setTitleColor(color: Int) {
        titleColor = color
    }

    private var itemClickListener: ItemClickListener? = null

    /**
     * Shared by all three constructors: horizontal orientation, 13sp text, the subtle text colour
     * and a rounded border background as defaults.
     */
    private fun init(context: Context) {
        orientation = HORIZONTAL
        titleColor = ContextCompat.getColor(this.context, R.color.text_subtle)
        textSize = 13
        itemBackground = R.drawable.bg_border_bold_full_round_16
    }

    override fun onClick(v: View) {
        val tag = v.getTag()
        // Chips added by addItem carry a non-null ContainerItem tag, so the cast holds for them.
        if (v is TextView) {
            if (itemClickListener != null) {
                itemClickListener!!.click(tag as ContainerItem)
            }
        }
    }

    /**
     * The title is shown and searched, and the object is passed back to the listener untouched.
     */
    class ContainerItem {
        var title: String? = null
        var `object`: Any? = null
    }

    interface ItemClickListener {
        fun click(item: ContainerItem?)
    }
}
