/*
 * A navigation header view that inflates its layout into itself and uses the navigation bar color
 * when no background was supplied. It then reads the header XML attributes to set the title,
 * description, right text, close, left and right controls, and their colors. Child views are
 * looked up lazily on first use, and several lookups also hide the view or give it a default image
 * at that moment. enableNetObserver registers two Bus receivers that add or remove an offline
 * suffix on the title, and disableNetObserver unregisters them with the same context-class key.
 */
package com.alibaba.aliyun.uikit.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.uikit.R
import com.alibaba.android.utils.app.Logger

/**
 * <P>navigator header
 * main logic: 主要显示头部标题栏功能（颜色可配）
 */
@StabilityInferred(parameters = 0)
class KAliyunHeader @JvmOverloads constructor(
        private val mContext: Context, 
        attrs: AttributeSet? = null,
) : RelativeLayout(mContext, attrs) {

    /**
     * Lazy with no locking, so these views must only be touched on the view's own thread, and only
     * after init has inflated the layout, because the lookups rely on the inflated children.
     */
    private val titleView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.common_header_title)
    }

    private val titleDescView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.common_header_desc)
    }

    private val rightTextView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.right_tv)
    }

    private val closeTextView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        // The first access hides the close text. applyStyledAttributes reaches it during init
        // through setCloseButtonEnable, so the attribute decides its starting visibility.
        findViewById<TextView>(R.id.close_text).apply {
            visibility = View.GONE
        }
    }

    /**
     * The first access sets the default icon and hides the button. If no rightView attribute was
     * given, a later setRightViewRes runs this block first, so the new image replaces the default
     * but the button stays hidden until showRight or setRightEnable(true).
     */
    private val rightView: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ImageView>(R.id.common_right_button).apply {
            setImageResource(R.drawable.search_default)
            visibility = View.GONE
        }
    }

    private val leftView: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ImageView>(R.id.common_left_button).apply {
            visibility = View.GONE
        }
    }

    private val right2View: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ImageView>(R.id.common_right_2_button).apply {
            visibility = View.GONE
        }
    }

    private val leftButtonLayout: RelativeLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.rl_left_button)
    }

    private val rightButtonLayout: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.rl_right_button)
    }

    /**
     * Holds the enabled right-text color so that setRightTextEnable(true) can restore it after the
     * text was greyed out. It stays 0 until applyStyledAttributes or setRightTextColor assigns it.
     */
    private var rightTextColor: Int = 0

    /**
     * Suffix appended to the title while the network is disconnected. enableNetObserver replaces
     * it only when given a non-empty value.
     */
    private var offlineSuffix = "(离线)"

    init {
        // Inflating with this as the root attaches the layout's children directly to the header,
        // and every lazy findViewById depends on that.
        LayoutInflater.from(getContext()).inflate(R.layout.common_navigator, this)
        // A background set through XML is kept, because the superclass constructor has already
        // applied it by this point.
        if (background == null) {
            setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_navigation_bar_bg))
        }
        // 解析自定义属性
        applyStyledAttributes(attrs)
    }

    /**
     * Public and callable again. On each call, every color attribute that is absent falls back to
     * R.color.text, overwriting colors set earlier through the setters.
     */
    fun applyStyledAttributes(attrs: AttributeSet?) {
        val typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.header)
        val defaultIconId = R.drawable.ic_black_back
        // A failure at any step skips the remaining attributes and is only logged. The catch takes
        // every Throwable, so the recycle below is still reached.
        try {
            setTitle(typedArray.getString(R.styleable.header_headerTitle))
            setTitleDesc(typedArray.getString(R.styleable.header_headerTitleDesc))
            setRightText(typedArray.getString(R.styleable.header_rightTextContent))
            setCloseButtonEnable(typedArray.getBoolean(R.styleable.header_closeButtonEnable,false))
            setLeftEnable(typedArray.getBoolean(R.styleable.header_leftEnable,false))
            val rightViewDrawable = typedArray.getDrawable(R.styleable.header_rightView)
            // A rightView drawable both sets and shows the right icon. Without it, the right icon
            // is left untouched.
            if (rightViewDrawable != null) {
                setRightView(rightViewDrawable)
                setRightEnable(true)
            }
            val closeTextColor = typedArray.getColor(R.styleable.header_h_closeTextColor, ContextCompat.getColor(mContext, R.color.text))
            closeTextView.setTextColor(closeTextColor)

            val titleTextColor = typedArray.getColor(R.styleable.header_h_titleTextColor, ContextCompat.getColor(mContext, R.color.text))
            titleView.setTextColor(titleTextColor)

            val descTextColor = typedArray.getColor(R.styleable.header_h_descTextColor, ContextCompat.getColor(mContext, R.color.text))
            titleDescView.setTextColor(descTextColor)

            rightTextColor = typedArray.getColor(R.styleable.header_h_rightTextColor, ContextCompat.getColor(mContext, R.color.text))
            rightTextView.setTextColor(rightTextColor)

            // Falls back to the black back arrow when no icon is given. Its visibility still comes
            // from leftEnable above.
            val leftBackIcon = typedArray.getResourceId(R.styleable.header_h_leftBackIcon, defaultIconId)
            leftView.setImageResource(leftBackIcon)

        } catch (e: Throwable) {
            Logger.error("actions_", "Header attributes could not be applied: " + e.message)
        }

        typedArray.recycle()
    }

    fun disableNetObserver() {
        // Uses the context class name that enableNetObserver passes to both receivers, so both
        // calls must be made with the same context.
        Bus.getInstance().unregist(mContext, mContext.javaClass.name)
    }

    fun enableNetObserver(suffix: String) {
        if (!TextUtils.isEmpty(suffix)) {
            this.offlineSuffix = suffix
        }
        // 添加网络监听对象
        Bus.getInstance().regist(mContext, "network_connected", object : Receiver(mContext.javaClass.name) {
            public override fun onReceiver(param: Map<String, Any>?, bundle: Bundle?) {
                try {
                    // Removes every occurrence of the suffix. For example, "Servers(离线)" becomes
                    // "Servers".
                    this@KAliyunHeader.setTitle(this@KAliyunHeader.getTitle().replace(this@KAliyunHeader.offlineSuffix, ""))
                } catch (ex: Exception) {
                    Logger.error("actions_", "调整Header文本出错！" + ex.message)
                }

            }
        })
        Bus.getInstance().regist(mContext, "network_disconnected", object : Receiver(mContext.javaClass.name) {
            public override fun onReceiver(param: Map<String, Any>?, bundle: Bundle?) {
                try {
                    // Stripping before appending keeps repeated disconnect events from stacking
                    // the suffix. "Servers" becomes "Servers(离线)", and a second event leaves it as
                    // "Servers(离线)".
                    this@KAliyunHeader.setTitle(this@KAliyunHeader.getTitle().replace(this@KAliyunHeader.offlineSuffix, "") + this@KAliyunHeader.offlineSuffix)
                } catch (ex: Exception) {
                    Logger.error("actions_", "调整Header文本出错！" + ex.message)
                }

            }
        })
    }

    fun getTitle(): String {
        // Returns an empty string instead of null, so the network receivers can call replace on
        // the result directly.
        return titleView.text?.toString() ?: ""
    }

    fun hideRight() {
        rightView.visibility = View.GONE
    }

    fun hideRight2() {
        right2View.visibility = View.GONE
    }

    /**
     * Hides the whole right container, but each icon keeps its own visibility, so showRightAll
     * brings the icons back in the state they had before.
     */
    fun hideRightAll() {
        rightButtonLayout.visibility = View.GONE
        rightTextView.visibility = View.GONE
    }

    /**
     * Checks only the icon's own visibility, so this can return true while hideRightAll has hidden
     * the container around it.
     */
    fun isShowRight(): Boolean {
        return rightView.visibility == View.VISIBLE
    }

    fun setCloseButtonEnable(enable: Boolean) {
        closeTextView.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setCloseButtonOnClickListener(listener: OnClickListener?) {
        closeTextView.setOnClickListener(listener)
    }

    fun setLeftButtonClickListener(listener: OnClickListener?) {
        leftButtonLayout.setOnClickListener(listener)
    }

    fun setLeftButtonVisibility(visibility: Int) {
        leftButtonLayout.visibility = visibility
    }

    fun setLeftEnable(enable: Boolean) {
        leftView.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setLeftViewRes(res: Int) {
        // A resource id of 0 is ignored and the current icon is kept.
        if (res != 0) {
            leftView.setImageResource(res)
        }
    }

    fun setRight2ButtonClickListener(clickListener: OnClickListener?) {
        right2View.setOnClickListener(clickListener)
    }

    fun setRight2Enable(enable: Boolean) {
        right2View.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setRight2View(right2View: Drawable?) {
        this.right2View.setImageDrawable(right2View)
    }

    fun setRight2ViewRes(res: Int) {
        right2View.setImageResource(res)
    }

    fun setRightButtonClickListener(clickListener: OnClickListener?) {
        // The listener is set on both the icon and its container, so a tap anywhere in the right
        // area triggers it.
        rightView.setOnClickListener(clickListener)
        rightButtonLayout.setOnClickListener(clickListener)
    }

    fun setRightEnable(enable: Boolean) {
        rightView.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setRightText(_text: String?) {
        rightTextView.text = _text
        rightTextView.visibility = View.VISIBLE
    }

    /**
     * Takes a color value, not a resource id. It is stored so that setRightTextEnable(true)
     * restores this color.
     */
    fun setRightTextColor(res: Int) {
        rightTextView.setTextColor(res)
        rightTextColor = res
    }

    fun setRightTextEnable(isEnable: Boolean) {
        rightTextView.isEnabled = isEnable
        // A disabled right text shows text_subtlest. Enabling it again brings back the stored
        // rightTextColor.
        rightTextView.setTextColor(if (isEnable) rightTextColor  else ContextCompat.getColor(mContext, R.color.text_subtlest))
    }

    fun setRightTextOnClickListener(clickListener: OnClickListener?) {
        rightTextView.setOnClickListener(clickListener)
    }

    fun setRightTextVisibility(visibility: Int) {
        rightTextView.visibility = visibility
    }

    fun setRightView(rightView: Drawable?) {
        this.rightView.setImageDrawable(rightView)
    }

    fun setRightViewRes(res: Int) {
        rightView.setImageResource(res)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setTitle(title: CharSequence?, right: Drawable?) {
        titleView.text = title
        // setCompoundDrawables draws the drawable at its own bounds, so they are set to its
        // minimum size first. Passing null removes any right drawable.
        right?.setBounds(0, 0, right.minimumWidth, right.minimumHeight)
        titleView.setCompoundDrawables(null, null, right, null)
    }

    fun setTitleClickListener(clickListener: OnClickListener?) {
        titleView.setOnClickListener(clickListener)
    }

    fun setTitleColor(@ColorInt color: Int) {
        titleView.setTextColor(color)
    }

    fun setTitleDesc(desc: String?) {
        // Null or empty input leaves the description view as it was; it does not hide a
        // description that is already showing.
        if (desc == null || desc.isEmpty()) {
            return
        }
        titleDescView.visibility = View.VISIBLE
        titleDescView.text = desc
    }

    fun showClose() {
        closeTextView.visibility = View.VISIBLE
    }

    fun showClose(text: String?) {
        closeTextView.visibility = View.VISIBLE
        // A null text clears the close label but still shows the close view.
        closeTextView.text = text
    }

    fun showLeft() {
        leftView.visibility = View.VISIBLE
    }

    fun showRight() {
        rightView.visibility = View.VISIBLE
    }

    fun showRight2() {
        right2View.visibility = View.VISIBLE
    }

    fun showRightAll() {
        rightButtonLayout.visibility = View.VISIBLE
        rightTextView.visibility = View.VISIBLE
    }
}
