/*
 * Shows a horizontal row of legend items inside a rounded, half-transparent container. Each string
 * passed to setData becomes an inflated item, whose marker swatch takes a color from the colors
 * array and whose label takes the item text color. Both colors are read only while setData builds
 * the items, so setColors and setItemTextColor must be called before setData to take effect.
 */
package com.alibaba.aliyun.uikit.f2native.marker.richtextview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R

class KRichTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inner row that holds the items; it is the only child this view adds, so setData clears and
     * refills it without touching anything else.
     */
    private val mContainer by lazy { LinearLayout(context) }

    @ColorInt
    private var itemTextColor: Int = ContextCompat.getColor(context, R.color.text_always_white)

    init {
        setupContainer()
    }

    private var colors: Array<String>? = null

    fun setupContainer() {
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        }
        mContainer.layoutParams = lp
        mContainer.setBackgroundResource(R.drawable.bg_half_transparent_white_round_4)
        mContainer.orientation = LinearLayout.HORIZONTAL
        addView(mContainer)
    }

    fun setColors(colors: Array<String>) {
        this@KRichTextView.colors = colors
    }

    fun setData(data: List<String>) {
        mContainer.removeAllViews()

        data.forEachIndexed { index, msg ->
            val inflater = LayoutInflater.from(context)
            // Inflated against this view only to get layout params and left unattached; it is
            // added to mContainer at the end of the loop.
            val itemView = inflater.inflate(R.layout.item_marker, this@KRichTextView, false)
            val markerIcon = itemView.findViewById<View>(R.id.v_marker_icon)
            colors?.let {
                // Colors repeat when there are more items than colors
                val colorResult =
                    if (index > it.size - 1) it[index % it.size] else it[index]
                // With three colors, index 4 picks it[1]; each entry must be a string that
                // Color.parseColor accepts, otherwise the call throws.
                markerIcon.setBackgroundColor(Color.parseColor(colorResult))
            }
            val markerInfo = itemView.findViewById<TextView>(R.id.tv_marker_info)
            markerInfo.setTextColor(itemTextColor)
            markerInfo.text = msg
            mContainer.addView(itemView)
        }
    }

    fun setItemTextColor(@ColorRes color: Int) {
        itemTextColor = ContextCompat.getColor(context, color)
    }

    /**
     * Expects LinearLayout.HORIZONTAL or VERTICAL, and it also restacks items that were already
     * added.
     */
    fun setMarkerOrientation(orientation: Int) {
        this.mContainer.orientation = orientation
    }
}
