/*
 * Builds a button view whose background, label text, color and size come from MainButton XML
 * attributes, and which can show a spinning loading indicator. The constructor reads every
 * attribute into fields and then calls initView, which inflates the layout and copies those fields
 * onto the label; the label, spinner and animation are created lazily on first use. startLoading
 * and stopLoading are used as a pair: the first shows the spinner, dims the background and
 * optionally hides the label, and the second undoes all three.
 */
package com.alibaba.aliyun.uikit.button

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R

class KMainButton: RelativeLayout {

    private var textSize: Int
    private var style = 1//1 主按钮样式，其他为次按钮样式
    //内部文本
    private val title: TextView by lazy { findViewById<TextView>(R.id.title_textView) }
    private var textColor: Int
    private var text: String
    //旋转动画
    private val rotate: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.rotate_in_center).apply {
            interpolator = LinearInterpolator()
        }
    }
    //加载提示view
    private val loading: ImageView by lazy { findViewById<ImageView>(R.id.loading_imageView) }
    //版本号
    private var version: Int

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ): super(context, attrs, defStyleAttr, defStyleRes){
        // Absent attributes fall back to style 1, empty text, 16dp text size in pixels, the gray_0
        // color and version 1.
        context.obtainStyledAttributes(attrs, R.styleable.MainButton).also {
            style = it.getInt(R.styleable.MainButton_MB_Style,1)
            text = it.getString(R.styleable.MainButton_MB_Text) ?: ""
            textSize = it.getDimensionPixelSize(
                R.styleable.MainButton_MB_TextSize,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    context.resources.displayMetrics
                ).toInt())
            textColor = it.getColor(
                R.styleable.MainButton_MB_TextColor,
                ContextCompat.getColor(context, R.color.gray_0))
            version = it.getInt(R.styleable.MainButton_MB_Version, 1)
        }.recycle()
        initView()
    }
    fun initView(){
        LayoutInflater.from(context).inflate(R.layout.view_main_button, this)
        // Version 2 gets its own background whatever the style; otherwise style 1 picks the
        // primary background and any other value the secondary one.
        if(version == 2){
            setBackgroundResource(R.drawable.bg_button_normal_v2)
        }else{
            if(style == 1){
                setBackgroundResource(R.drawable.bg_primary_button)
            }else{
                setBackgroundResource(R.drawable.bg_secondary_button)
            }
        }
        title.apply {
            text = this@KMainButton.text
            setTextColor(this@KMainButton.textColor)
            // textSize already holds pixels, so the pixel unit keeps it from being scaled a second
            // time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@KMainButton.textSize.toFloat())
        }
        isClickable = true
    }

    override fun setEnabled(isEnable: Boolean) {
        super.setEnabled(isEnable)
    }

    /**
     * Only the label changes; the text field keeps the value read from XML.
     */
    fun setText(text: String){
        title.text = text
    }

    fun setTextColor(textColor: Int){
        this.textColor = textColor
        title.setTextColor(textColor)
    }

    fun setTitleTextSize(unit: Int, size: Int){
        this.title.setTextSize(unit, size.toFloat())
    }

    //开启Loading动画
    fun startLoading(hide: Boolean){
        if(hide)
            title.visibility = View.GONE
        loading.visibility = View.VISIBLE
        // Alpha 150 of 255 dims the background to about 59% while loading; stopLoading restores
        // 255.
        background.alpha = 150
        loading.startAnimation(rotate)
    }

    fun stopLoading(){
        loading.visibility = View.GONE
        // The label is shown again even if startLoading was called with hide set to false.
        title.visibility = View.VISIBLE
        loading.clearAnimation()
        background.alpha = 255
    }
}
