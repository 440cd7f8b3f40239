/*
 * A clickable horizontal pill that toggles a deep-thinking state. Init inflates the layout, and
 * the deepThinkingEnabled setter renders the state. Each click reports its new value to one
 * optional status listener. The setter swaps the background, text colour and icon, so any
 * assignment restyles the view, but only clicks notify the listener.
 */
package com.alibaba.aliyun.windvane.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.aliyun.weex.R

class DeepThinkingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, style: Int = 0
) : LinearLayout(context, attrs, style) {

    interface OnDeepThinkingStatusListener {
        fun statusChanged(isEnabled: Boolean)
    }

    private var statusListener: OnDeepThinkingStatusListener? = null

    fun setStatusListener(listener: OnDeepThinkingStatusListener) {
        statusListener = listener
    }

    /**
     * These lookups must not run before init inflates the layout. NONE skips locking, so they
     * should be read only on one thread.
     */
    private val thinkImageView by lazy<ImageView>(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.ic_deep_thinking)
    }
    private val thinkTextView by lazy<TextView>(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.deep_thinking_text)
    }

    var deepThinkingEnabled: Boolean = false
        set(value) {
            field = value
            if (value) {
                background = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                        context.getColor(R.color.text_primary), context.getColor(R.color.color_deep_thinking_gradient)
                    )
                ).apply {
                    cornerRadius = resources.getDimensionPixelSize(R.dimen.D2).toFloat()
                    // Alpha 30 out of 255 makes the gradient a faint tint behind the content.
                    alpha = 30
                }
                thinkTextView.setTextColor(context.getColor(R.color.text_primary))
                thinkImageView.setImageResource(R.drawable.ic_deep_thinking_enable)
            } else {
                setBackgroundResource(R.drawable.bg_border_bold_empty_white_full_round_4)
                thinkTextView.setTextColor(context.getColor(R.color.text))
                thinkImageView.setImageResource(R.drawable.ic_deep_thinking)
            }
        }

    init {

        val space = resources.getDimensionPixelSize(R.dimen.space_s_dip)
        LayoutInflater.from(context).inflate(R.layout.view_deep_thinking, this)
        orientation = HORIZONTAL
        setPadding(space, space, space, space)
        // Self-assignment runs the setter once, so the disabled style is applied at construction,
        // which the field initialiser alone does not do.
        deepThinkingEnabled = deepThinkingEnabled
        setOnClickListener {
            // The value is flipped before the listener runs, so the listener receives the state
            // now shown.
            deepThinkingEnabled = !deepThinkingEnabled

            statusListener?.run {
                statusChanged(deepThinkingEnabled)
            }
        }
    }
}
