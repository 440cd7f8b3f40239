/*
 * Shows a white row inflated from a layout, with tip text, content text and a trailing image, all
 * set once from styled attributes in init. imageVisible is read from attributes with true as its
 * default. It decides whether the image is hidden at start, and through the click listener
 * override, whether later click listeners are accepted. Each setter changes only one thing: the
 * flag, the image view's visibility, or the content text.
 */
package com.alibaba.aliyun.uikit.input

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.aliyun.uikit.R

class KInputSix @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var tipsView: TextView? = null
    private var contentView: TextView? = null
    private var imageView: ImageView? = null
    /**
     * Checked on every setOnClickListener call, not only during inflation.
     */
    private var imageVisible = true

    init {
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.InputSix, defStyleAttr, 0)
        bindAttributes(context, attributes)
        attributes.recycle()
    }

    private fun bindAttributes(context: Context, attributes: TypedArray) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_input_six, this)
        tipsView = view.findViewById(R.id.input_six_tips)
        contentView = view.findViewById(R.id.input_six_content)
        imageView = view.findViewById(R.id.input_six_imageview)

        val tips = attributes.getString(R.styleable.InputSix_IS_TipText)
        val content = attributes.getString(R.styleable.InputSix_IS_ContentText)
        // Falls back to a gray right arrow when no image attribute is given.
        val iconRes = attributes.getResourceId(R.styleable.InputSix_IS_ImageResource, R.drawable.ic_right_arrow_more_gray)
        // The field's own value, true, is used when the attribute is missing.
        this.imageVisible = attributes.getBoolean(R.styleable.InputSix_IS_ImageVisiable, this.imageVisible)

        tipsView?.text = tips
        contentView?.text = content
        if (this.imageVisible) {
            imageView?.setImageResource(iconRes)
        } else {
            // GONE rather than INVISIBLE, so the hidden image takes no space.
            imageView?.visibility = View.GONE
        }
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    }

    fun isImageVisiable(): Boolean {
        return this.imageVisible
    }

    /**
     * Changes only the flag, so the image stays as it is, but later click listeners are accepted
     * or ignored according to the new value.
     */
    fun setImageVisiable(visable: Boolean) {
        this.imageVisible = visable
    }

    /**
     * Changes the view only; imageVisible, and with it click handling, stays unchanged.
     */
    fun setImageVisibility(visiable: Int) {
        imageView?.visibility = visiable
    }

    /**
     * A listener is registered only if imageVisible is true at the time of the call, or if the call
     * comes from the base constructor before this view is set up. Otherwise it is ignored and any
     * earlier listener stays.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        if (imageVisible || imageView == null) {
            super.setOnClickListener(listener)
        }
    }

    fun setText(value: String?) {
        contentView?.text = value
    }
}
