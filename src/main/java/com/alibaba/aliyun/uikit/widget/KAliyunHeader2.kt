/*
 * A custom navigation bar that inflates its own layout and exposes a title, a left back button and
 * two right image buttons. Child views are looked up lazily on first access, after `init` has
 * inflated the layout. Attributes from XML are applied once during construction. An optional
 * network observer registered on `Bus` appends an offline suffix to the title on disconnect and
 * strips it again on reconnect.
 */
package com.alibaba.aliyun.uikit.widget

import android.app.Activity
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
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.android.utils.app.Logger
import com.alibaba.aliyun.uikit.R

class KAliyunHeader2 @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(mContext, attrs) {

    /**
     * Each lazy view is found only on first access, so it exists only after the inflate in `init`;
     * `NONE` mode means these must be read on the UI thread alone.
     */
    private val titleView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.common_header_title)
    }
    /**
     * The first access hides the right icon. It then stays hidden until `setRightEnable(true)` or
     * `showRight()` runs, even if the layout shows it.
     */
    private val rightView: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        val view = findViewById<ImageView>(R.id.common_right_button)
        view.visibility = View.GONE
        view
    }
    private val leftView: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ImageView>(R.id.common_left_button)
    }
    /**
     * Like `rightView`, this button starts hidden on first access and appears only through
     * `setRight2Enable(true)` or `showRight2()`.
     */
    private val right2View: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        val view = findViewById<ImageView>(R.id.common_right_2_button)
        view.visibility = View.GONE
        view
    }
    private val rlLeftButton: RelativeLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<RelativeLayout>(R.id.rl_left_button)
    }
    private val rlRightButton: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<LinearLayout>(R.id.rl_right_button)
    }

    var counter = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.common_navigator2, this)
        // The default bar colour is applied only when the constructor found no background, so a
        // background set in XML takes precedence.
        if (background == null) {
            setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_navigation_bar_bg))
        }
        if (null != attrs) {
            applyAttributes(attrs)
        }
    }

    /**
     * This is the default text that the network receivers add to and strip from the title.
     * `enableNetObserver` replaces it only with a non-empty value.
     */
    private var offlineSuffix = "(离线)"

    /**
     * The typed array is recycled in `finally` whatever happens. Any exception stops the remaining
     * attributes from being applied and is only logged.
     */
    fun applyAttributes(attrs: AttributeSet) {
        val ta = mContext.obtainStyledAttributes(attrs, R.styleable.header)

        try {
            val titleString = ta.getString(R.styleable.header_headerTitle)
            setTitle(titleString)

            val leftEnable = ta.getBoolean(R.styleable.header_leftEnable, false)
                setLeftEnable(leftEnable)

            val rightDrawable = ta.getDrawable(R.styleable.header_rightView)
            // A right icon given in XML both sets the image and makes it visible, undoing the hide
            // done on first access.
            if (null != rightDrawable) {
                setRightView(rightDrawable)
                setRightEnable(true)
            }

            // 支持黑白变色
            val titleColor =
                ta.getColor(R.styleable.header_h_titleTextColor, ContextCompat.getColor(mContext, R.color.text))
            // The title colour falls back to `R.color.text` when the attribute is absent.
            titleView.setTextColor(titleColor)

            // Without the attribute, the back icon is `ic_black_back`.
            val leftBack =
                ta.getResourceId(R.styleable.header_h_leftBackIcon, R.drawable.ic_black_back)
            leftView.setImageResource(leftBack)
            // This is the default left action: tapping the container finishes the host only if the
            // icon is visible and the context is an `Activity`. `setLeftButtonClickListener`
            // replaces this behaviour entirely.
            rlLeftButton.setOnClickListener { _ ->
                if (leftView.visibility == View.VISIBLE) {
                    if (mContext is Activity) {
                        (mContext as Activity).finish()
                    }
                }
            }

        } catch (e: Throwable) {
            Logger.error("actions_", "Header attributes could not be applied: " + e.message)

        } finally {
            ta.recycle()
        }
    }

    /**
     * Uses the same context and class-name key that `enableNetObserver` passes to its receivers,
     * so it undoes that registration.
     */
    fun disableNetObserver() {
        Bus.getInstance().unregist(mContext, mContext.javaClass.name)
    }

    /**
     * Passing an empty suffix keeps the current one. The two receivers below share
     * `offlineSuffix`, so a later call with a new suffix affects how both edit the title.
     */
    fun enableNetObserver(suffix: String) {
        if (!TextUtils.isEmpty(suffix)) {
            offlineSuffix = suffix
        }

        // 网络监听：恢复连接时移除离线后缀
        Bus.getInstance().regist(mContext, "network_connected", object : Receiver(mContext.javaClass.name) {
            override fun onReceiver(params: MutableMap<String, out Any>?, body: Bundle?) {

                try {
                    // Removes every occurrence of the suffix. For example, "Home(离线)" becomes
                    // "Home", and a title without the suffix is left unchanged.
                    setTitle(getTitle().replace(this@KAliyunHeader2.offlineSuffix, ""))
                } catch (e: Exception) {
                    Logger.error("actions_", "调整Header文本出错！" + e.message)
                }
            }
        })

        Bus.getInstance().regist(mContext, "network_disconnected", object : Receiver(mContext.javaClass.name) {
            override fun onReceiver(params: MutableMap<String, out Any>?, body: Bundle?) {
                try {
                    // The title is stripped before appending so that repeated disconnect events do
                    // not stack the suffix: "Home" becomes "Home(离线)" and stays so on the next
                    // event.
                    setTitle(getTitle().replace(this@KAliyunHeader2.offlineSuffix, "") + this@KAliyunHeader2.offlineSuffix)
                } catch (e: Exception) {
                    Logger.error("actions_", "调整Header文本出错！" + e.message)
                }
            }
        })
    }

    /**
     * The drawable is placed to the right of the text, and passing null removes any existing one.
     */
    fun setTitle(title: CharSequence?, drawable: Drawable?) {
        val it = titleView
        it.text = title

        //这一步必须要做,否则不会显示.
        var bmpDrawable = drawable
        // `setCompoundDrawables` draws using the drawable's own bounds, so they are set to its
        // minimum size first; without bounds, nothing would be shown.
        bmpDrawable?.setBounds(0, 0, bmpDrawable.minimumWidth, bmpDrawable.minimumHeight)
        it.setCompoundDrawables(null, null, bmpDrawable, null)
    }

    fun getTitle(): String {
        // Returns an empty string rather than null, so callers such as the network receivers can
        // call `replace` directly.
        return titleView.text?.toString() ?: ""
    }

    fun hideRight() {
        rightView.visibility = View.GONE
    }

    fun hideRight2() {
        right2View.visibility = View.GONE
    }

    fun isShowRight(): Boolean {
        return View.VISIBLE == rightView.visibility
    }

    /**
     * Setting a listener here removes the default finish-on-tap behaviour installed in
     * `applyAttributes`; passing null leaves no action at all.
     */
    fun setLeftButtonClickListener(clickListener: OnClickListener?) {
        rlLeftButton.setOnClickListener(clickListener)
    }

    fun setLeftButtonVisibility(visibility: Int) {
        rlLeftButton.visibility = visibility
    }

    fun setLeftEnable(enable: Boolean) {
        leftView.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setLeftViewRes(res: Int) {
        // A resource id of 0 is ignored, so the current icon is kept.
        if (0 != res) {
            leftView.setImageResource(res)
        }
    }

    fun setRight2ButtonClickListener(clickListener: OnClickListener?) {
        right2View.setOnClickListener(clickListener)
    }

    fun setRight2Enable(enable: Boolean) {
        right2View.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setRight2View(drawable: Drawable?) {
        right2View.setImageDrawable(drawable)
    }

    fun setRight2ViewRes(res: Int) {
        right2View.setImageResource(res)
    }

    fun setRightButtonClickListener(clickListener: OnClickListener?) {
        // The listener goes on both the icon and its container, so a tap on either triggers it.
        rightView.setOnClickListener(clickListener)
        rlRightButton.setOnClickListener(clickListener)
    }

    fun setRightEnable(enable: Boolean) {
        rightView.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setRightView(drawable: Drawable?) {
        rightView.setImageDrawable(drawable)
    }

    fun setRightViewRes(res: Int) {
        rightView.setImageResource(res)
    }

    /**
     * Only the text changes; a drawable set by the two-argument overload stays in place.
     */
    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setTitleClickListener(clickListener: OnClickListener?) {
        titleView.setOnClickListener(clickListener)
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
}
