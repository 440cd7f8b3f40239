/*
 * Builds a secondary button as a RelativeLayout. Init reads the text, colors, text size and
 * background from styled attributes, then setupViews inflates an inner layout into this view and
 * applies them. Click listeners and the enabled flag are forwarded to the inner main layout, and
 * the title color follows the enabled state. startLoading and stopLoading toggle a rotating
 * indicator image and the title's visibility, and are meant to be used as a pair.
 */
package com.alibaba.aliyun.uikit.button

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R

/**
 * 次级按钮
 */
class KSecondaryButton @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    style: Int = 0
) : RelativeLayout(context, attr, style) {

    /**
     * Each lookup runs on first access and keeps that result, so none of these may be read before
     * setupViews inflates the layout.
     */
    private val mainLayout by lazy { findViewById<RelativeLayout>(R.id.main_layout) }
    private val title by lazy { findViewById<TextView>(R.id.title_textView) }
    private val loading by lazy { findViewById<ImageView>(R.id.loading_imageView) }
    private val rotate by lazy {
        val anim = AnimationUtils.loadAnimation(context, R.anim.rotate_in_center)
        anim.interpolator = LinearInterpolator()
        anim
    }

    // 显示文本
    @JvmField
    var text = ""
    // 文字颜色
    var enabledTextColor = 0
    // 文字大小
    @JvmField
    var textSize = 0
    // 不可用状态时的文字颜色
    var disabledTextColor = 0
    // 按钮背景
    lateinit var buttonBackground: Drawable

    init {
        // 取出自定义属性
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.SecondaryButton)
        // Missing attributes fall back to defaults: empty text here, and below the text_primary
        // and text_disabled colors and the bg_white_button drawable.
        text = typedArray.getString(R.styleable.SecondaryButton_SB_Text) ?: ""
        enabledTextColor =
            typedArray.getColor(
                R.styleable.SecondaryButton_SB_TextColor,
                ContextCompat.getColor(context, R.color.text_primary)
            )
        // Stored in pixels; the 16sp default is scaled by the display, so a scale factor of 2
        // gives 32 px.
        textSize =
            typedArray.getDimensionPixelSize(
                R.styleable.SecondaryButton_SB_TextSize,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    16f,
                    context.resources.displayMetrics
                ).toInt()
            )
        disabledTextColor =
            typedArray.getColor(
                R.styleable.SecondaryButton_SB_DisableTextColor,
                ContextCompat.getColor(context, R.color.text_disabled)
            )
        buttonBackground =
            typedArray.getDrawable(R.styleable.SecondaryButton_SB_BackgroundDrawable)
                ?: context.getDrawable(R.drawable.bg_white_button)!!
        typedArray.recycle()

        setupViews()
    }

    /**
     * 设置view
     */
    fun setupViews() {
        LayoutInflater.from(context).inflate(R.layout.view_secondary_button, this)

        mainLayout.background = buttonBackground
        title.text = text
        // Uses the pixel unit because textSize already holds pixels from getDimensionPixelSize.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize.toFloat())
        if (this.isEnabled) {
            title.setTextColor(enabledTextColor)
        } else {
            title.setTextColor(disabledTextColor)
        }
        loading.visibility = GONE

        // This inner layout handles clicks, which is why setOnClickListener and setEnabled forward
        // to it.
        mainLayout.isClickable = true
    }

    /**
     * 设置是否可用
     */
    override fun setEnabled(isEnable: Boolean) {
        super.setEnabled(isEnable)
        // Disabling the inner layout is what stops its click listener from firing.
        mainLayout.isEnabled = isEnable

        if (isEnable) {
            title.setTextColor(enabledTextColor)
        } else {
            title.setTextColor(disabledTextColor)
        }
    }

    /**
     * 设置背景
     */
    fun setFrame(res: Int) {
        mainLayout.background = ContextCompat.getDrawable(context, res)
    }

    /**
     * The listener is attached to the inner layout, so the View passed to onClick is that layout,
     * not this button.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        mainLayout.setOnClickListener(l)
    }

    /**
     * 设置显示文本
     */
    fun setText(text: String) {
        // Only the shown text changes; the text field read by setupViews keeps its old value.
        title.text = text
    }

    /**
     * 设置文字颜色
     */
    fun setTextColor(color: Int) {
        title.setTextColor(color)
        // Stored so a later setEnabled(true) restores this color; the color is applied at once
        // even while disabled.
        enabledTextColor = color
    }

    /**
     * 设置文字大小
     */
    fun setTextSize(size: Int) {
        // TextView's one-argument setter treats the value as sp, unlike the pixel-based textSize
        // field, which is left unchanged.
        title.textSize = size.toFloat()
    }

    /**
     * 设置文字大小
     */
    fun setTextSize(unit: Int, size: Int) {
        title.setTextSize(unit, size.toFloat())
    }

    /**
     * 开始显示等待动画
     *
     * @param hide 是否隐藏文字
     * @note 结束时记得调用 stopLoading
     */
    fun startLoading(hide: Boolean) {
        if (hide) {
            title.visibility = GONE
        }
        loading.visibility = VISIBLE
        loading.startAnimation(rotate)
    }

    /**
     * 停止加载动画
     */
    fun stopLoading() {
        loading.visibility = GONE
        // The title is shown again whether or not startLoading hid it.
        title.visibility = VISIBLE
        loading.clearAnimation()
    }
}
