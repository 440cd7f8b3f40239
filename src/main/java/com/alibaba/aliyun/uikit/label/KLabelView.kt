/*
 * Builds a single label chip: a grey horizontal row holding the text and a delete icon, sized from
 * the measured text width plus 32dp and fixed at 25dp tall. setLabel rebuilds all children on
 * every call and then applies a mode: NORMAL hides the icon, DELETE shows it, and EDIT leaves its
 * visibility unchanged. A long click switches a normal label to delete mode. A click either
 * cancels delete mode or reports a selection, and tapping the icon reports a deletion to the
 * listener. The stored text color is read only while building, so setTextColor affects the text
 * only if it is called before setLabel.
 */
package com.alibaba.aliyun.uikit.label

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.android.utils.ui.UiKitUtils

class KLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    private var textColor: ColorStateList? = null

    @JvmField
    var labelText: TextView? = null

    private var deleteIcon: ImageView? = null
    private var mode = MODE_NORMAL
    /**
     * Computed in setLabel rather than by the view's measure pass, so it is zero until setLabel
     * runs; it lets callers plan rows before the view is attached.
     */
    var measureWidth: Int = 0
        private set
    var measureHeight: Int = 0
        private set
    private var listener: OnLabelChanageListener? = null


    init {
        initView(context)
    }

    private fun initView(context: Context) {
        layoutParams = ViewGroup.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    val text: CharSequence?
        get() = labelText?.text

    fun setLabel(labelStr: String?) {
        setLabel(labelStr, MODE_NORMAL)
    }

    fun setMode(mode: Int) {
        this.mode = mode
        when (mode) {
            // EDIT only records the mode; the icon keeps whatever visibility it already had.
            MODE_EDIT -> {}
            MODE_DELETE -> deleteIcon?.visibility = VISIBLE
            MODE_NORMAL -> deleteIcon?.visibility = GONE
        }
    }

    fun setOnLabelChanageListener(listener: OnLabelChanageListener?) {
        this.listener = listener
    }

    fun setTextColor(@ColorInt color: Int) {
        setTextColor(ColorStateList.valueOf(color))
    }

    fun setLabel(labelStr: String?, mode: Int) {
        // Each call replaces the previous text view and icon, so labelText and deleteIcon always
        // refer to the newest ones.
        removeAllViews()

        val container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundColor(Color.rgb(237,237,237))
            gravity = Gravity.CENTER_VERTICAL
        }

        labelText = TextView(context).apply {
            includeFontPadding = false
        }
        labelText?.textSize = 13f
        labelText?.text = labelStr
        labelText?.gravity = Gravity.CENTER
        // Falls back to the R.color.text_subtle resource when no color has been set.
        textColor?.apply {
            labelText?.setTextColor(this)
        } ?: run {
            labelText?.setTextColor(ContextCompat.getColor(context, R.color.text_subtle))
        }
        // Zero width with weight 1 lets the text fill whatever space the fixed-size icon leaves.
        val labelLayoutParams = LinearLayout.LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT,
            1f
        )
        container.addView(labelText, labelLayoutParams)
        deleteIcon = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
        }


        deleteIcon?.setImageResource(R.drawable.ic_close_white_black)
        val padding = UiKitUtils.dp2px(context, 5f)
        deleteIcon?.setPadding(padding, padding, padding, padding)

        val size = UiKitUtils.dp2px(context, 25f)
        container.addView(deleteIcon, LinearLayout.LayoutParams(size, size))

        // Example: text measuring 60px on a device where 32dp converts to 64px gives measureWidth
        // 124; null text is measured as empty, giving just the 32dp.
        measureWidth = labelText?.paint?.measureText(labelStr ?: "")!!.toInt() +
                UiKitUtils.dp2px(context, 32f)
        measureHeight = UiKitUtils.dp2px(context, 25f)

        // The container gets the precomputed size explicitly, so the chip follows measureWidth and
        // measureHeight rather than its children's own sizes.
        addView(container, LayoutParams(measureWidth, measureHeight))
        setMode(mode)

        isLongClickable = true
        // Returning true consumes the long press, so it is not also delivered as a click.
        setOnLongClickListener { v: View? ->
            if (this.mode == MODE_NORMAL) {
                setMode(MODE_DELETE)
            }
            true
        }
        setOnClickListener {
            // A click in delete mode only dismisses the icon; otherwise it reports a selection and
            // resets to normal mode.
            if (this.mode == MODE_DELETE) {
                setMode(MODE_NORMAL)
            } else {
                listener?.onSelected(this)
                setMode(MODE_NORMAL)
            }
        }
        deleteIcon?.setOnClickListener { listener?.onDelete(this) }
    }

    fun setTextColor(colors: ColorStateList?) {
        textColor = colors!!
    }

    interface OnLabelChanageListener {
        fun onDelete(view: KLabelView)
        fun onSelected(view: KLabelView)
    }

    companion object {
        const val MODE_NORMAL: Int = 1
        const val MODE_DELETE: Int = 2
        const val MODE_EDIT: Int = 3
    }
}
