/*
 * A RelativeLayout that inflates a navigator layout into itself and exposes a title, a label image
 * and up to three right-side image buttons. Child views are looked up lazily on first use, and
 * each image view is set to GONE the moment it is first touched, so any call that shows one must
 * come after that first access. The constructor inflates the layout and then applies XML
 * attributes. setData parses a JSON string into AIHeaderBean and maps the first three func entries
 * onto the right buttons, whose clicks go through per-button lambdas to the FuncCallback with that
 * entry's funcName.
 */
package com.alibaba.aliyun.biz.home.ai.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.imageview.KAliyunImageView
import com.alibaba.fastjson.JSON

class AIAgentHeader @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(mContext, attrs) {
    companion object {
        private const val ICON_MORE = "more"
        private const val ICON_CHAT = "newChat"
    }

    /**
     * Holds the constructor context, used for inflation, styled attributes and string and color
     * lookups; it is set before the init block runs because it is declared above it.
     */
    private val context: Context = mContext

    private val titleView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.common_header_title)
    }

    /**
     * The first access hides the label, so showLabel in applyAttributes runs after this and ends
     * up visible.
     */
    private val labelView: KAliyunImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<KAliyunImageView>(R.id.bind_label).also {
            it.visibility = GONE
        }
    }

    private val rightView: KAliyunImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<KAliyunImageView>(R.id.common_right_button).also {
            it.visibility = GONE
        }
    }

    private val right2View: KAliyunImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<KAliyunImageView>(R.id.common_right_2_button).also {
            it.visibility = GONE
        }
    }

    private val right3View: KAliyunImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<KAliyunImageView>(R.id.common_right_3_button).also {
            it.visibility = GONE
        }
    }

    private val rightButtonLayout: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<LinearLayout>(R.id.rl_right_button)
    }

    /**
     * Receives the funcName of whichever right button was tapped after setData.
     */
    interface FuncCallback {
        fun clickFunc(funcName: String)
    }

    /**
     * JSON shape read by setData; only the first three func entries are used.
     */
    class AIHeaderBean {
        var title: String? = null
        var label: String? = null
        var func: List<FuncItem>? = null
    }

    class FuncItem {
        var funcName: String? = null
        var funcIcon: String? = null
    }

    /**
     * The lambdas declared at the bottom of the class are initialized after this block, so nothing
     * here may reach setData's click handlers.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.ai_agent_navigator, this)
        // Falls back to a transparent background only when neither XML nor a style supplied one.
        if (background == null) {
            setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
        }
        attrs?.let {
            applyAttributes(it)
        }
    }

    // Attribute indices refer to R.styleable.header
    fun applyAttributes(attrs: AttributeSet) {
        // Indices 8, 7, 13 and 6 are read as title, label resource, right drawable and title
        // color; any Throwable is swallowed, so attributes applied before a failure stay applied
        // and recycle still runs.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.header)
        try {
            setTitle(ta.getString(8))

            val labelRes = ta.getResourceId(7, -1)
            // The label is made visible even when no label resource is given, leaving an empty
            // visible image view.
            showLabel()
            if (labelRes != -1) {
                setLabelView(labelRes)
            }

            val right = ta.getDrawable(13)
            if (right != null) {
                setRightView(right)
                // The right button is shown only when the XML supplies a drawable; otherwise it
                // stays GONE from its lazy initializer.
                setRightEnable(true)
            }

            // Defaults to R.color.text when the attribute is absent.
            val titleColor = ta.getColor(6,
                    ContextCompat.getColor(context, R.color.text))
            setTitleColor(titleColor)
        } catch (ignored: Throwable) {
        }
        ta.recycle()
    }

    fun setLabelView(@DrawableRes res: Int) {
        labelView.setImageResource(res)
    }

    fun showLabel() {
        labelView.visibility = View.VISIBLE
    }

    fun hideLabel() {
        labelView.visibility = View.GONE
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    /**
     * Returns an empty string instead of null when the title has no text.
     */
    val title: String
        get() = titleView.text?.toString() ?: ""

    fun setTitleClickListener(clickListener: OnClickListener?) {
        titleView.setOnClickListener(clickListener)
    }

    fun setTitle(title: CharSequence?, drawable: Drawable?) {
        titleView.text = title
        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to
        // its minimum size first; a null drawable clears the end drawable.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        titleView.setCompoundDrawables(null, null, drawable, null)
    }

    fun setRightView(@DrawableRes res: Int) {
        rightView.setImageResource(res)
    }

    fun setRightView(drawable: Drawable?) {
        rightView.setImageDrawable(drawable)
    }

    fun setRight2View(@DrawableRes res: Int) {
        right2View.setImageResource(res)
    }

    fun setRight2View(drawable: Drawable?) {
        right2View.setImageDrawable(drawable)
    }

    fun setRight3View(@DrawableRes res: Int) {
        right3View.setImageResource(res)
    }

    fun setRight3View(drawable: Drawable?) {
        right3View.setImageDrawable(drawable)
    }

    fun setRightButtonClickListener(clickListener: OnClickListener?) {
        rightView.setOnClickListener(clickListener)
    }

    fun setRight2ButtonClickListener(clickListener: OnClickListener?) {
        right2View.setOnClickListener(clickListener)
    }

    fun setLabelOnClickListener(onClickListener: OnClickListener?) {
        labelView.setOnClickListener(onClickListener)
    }

    fun setTitleColor(@ColorInt color: Int) {
        titleView.setTextColor(color)
    }

    /**
     * Only toggles visibility; the view's enabled or clickable state is not changed.
     */
    fun setRightEnable(enable: Boolean) {
        rightView.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setRight2Enable(enable: Boolean) {
        right2View.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setRight3Enable(enable: Boolean) {
        right3View.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun showRight() {
        rightView.visibility = View.VISIBLE
    }

    fun showRight2() {
        right2View.visibility = View.VISIBLE
    }

    fun showRight3() {
        right3View.visibility = View.VISIBLE
    }

    /**
     * Affects the container only, so a button that was hidden on its own stays hidden.
     */
    fun showRightAll() {
        rightButtonLayout.visibility = View.VISIBLE
    }

    fun hideRight() {
        rightView.visibility = View.GONE
    }

    fun hideRight2() {
        right2View.visibility = View.GONE
    }

    fun hideRight3() {
        right3View.visibility = View.GONE
    }

    fun hideRightAll() {
        rightButtonLayout.visibility = View.GONE
    }

    fun setLabelView(url: String?) {
        labelView.setImageUrl(url)
    }

    fun setRightView(url: String?) {
        rightView.setImageUrl(url)
    }

    fun setRight2View(url: String?) {
        right2View.setImageUrl(url)
    }

    fun setRight3View(url: String?) {
        right3View.setImageUrl(url)
    }

    val isShowRight: Boolean
        get() = rightView.visibility == View.VISIBLE

    /**
     * Example: func [{funcName:"more"}, {funcName:"", funcIcon:"u"}] shows the right button with
     * ic_more_vertical, hides the second button because its name is empty, and leaves the third
     * hidden by the reset below.
     */
    fun setData(dataJson: String, callback: FuncCallback) {
        val headerData = JSON.parseObject(dataJson, AIHeaderBean::class.java)
        if (headerData.title != null) {
            setTitle(headerData.title)
        } else {
            // Uses the ai_aly_title string whenever the JSON omits the title.
            setTitle(context.getString(R.string.ai_aly_title))
        }
        if (headerData.label != null) {
            // Only sets the image; whether the label shows depends on an earlier showLabel call.
            setLabelView(headerData.label)
        }
        if (headerData.func != null && headerData.func?.isNotEmpty() == true) {
            // The second and third buttons are reset to hidden so entries missing from this
            // payload do not keep earlier state; the first button is not reset here and keeps its
            // old state if entry 0 is null.
            hideRight2()
            hideRight3()
            if ((headerData.func?.size ?: 0) >= 1) {
                headerData.func?.get(0)?.let {
                    // A null or empty funcName hides the button and returns from the let, so no
                    // icon or listener is set for it.
                    val funcName1 = it.funcName?.takeIf { it.isNotEmpty() } ?: run {
                        setRightEnable(false)
                        return@let
                    }
                    setRightEnable(true)
                    if (!it.funcIcon.isNullOrEmpty()) {
                        setRightView(it.funcIcon)
                    } else {
                        // Without an explicit icon URL, a bundled drawable is chosen from the
                        // funcName.
                        setRightView(getFuncIconRes(it.funcName))
                    }
                    // The listener captures this call's callback and name, so each setData call
                    // replaces what a tap reports.
                    rightView.setOnClickListener {
                        onRightItemClick(callback, funcName1, it)
                    }
                }
            }
            if ((headerData.func?.size ?: 0) >= 2) {
                headerData.func?.get(1)?.let {
                    val funcName2 = it.funcName?.takeIf { it.isNotEmpty() } ?: run {
                        setRight2Enable(false)
                        return@let
                    }
                    setRight2Enable(true)
                    if (!it.funcIcon.isNullOrEmpty()) {
                        setRight2View(it.funcIcon)
                    } else {
                        setRight2View(getFuncIconRes(it.funcName))
                    }
                    setRight2ButtonClickListener {
                        onRight2ItemClick(callback, funcName2, it)
                    }
                }
            }
            // The third entry follows the same rules as the first two; entries past the third are
            // ignored.
            if ((headerData.func?.size ?: 0) >= 3) {
                headerData.func?.get(2)?.let {
                    val funcName3 = it.funcName?.takeIf { it.isNotEmpty() } ?: run {
                        setRight3Enable(false)
                        return@let
                    }
                    setRight3Enable(true)
                    if (!it.funcIcon.isNullOrEmpty()) {
                        setRight3View(it.funcIcon)
                    } else {
                        setRight3View(getFuncIconRes(it.funcName))
                    }
                    right3View.setOnClickListener {
                        onRight3ItemClick(callback, funcName3, it)
                    }
                }
            }
        } else {
            // A null or empty func list hides all three buttons but not the container or the
            // label.
            hideRight()
            hideRight2()
            hideRight3()
        }
    }

    @DrawableRes
    fun getFuncIconRes(funcName: String?): Int {
        return if (funcName == ICON_MORE) {
            R.drawable.ic_more_vertical
        } else if (funcName == ICON_CHAT) {
            R.drawable.ic_new_chat
        } else {
            R.drawable.ic_able_preview
        }
    }

    /**
     * Default click handlers forward funcName to the callback and ignore the clicked view; the
     * three are identical but kept as separate variables.
     */
    private var onRightItemClick: (callback: FuncCallback, funcName: String, View? ) -> Unit = { callback, funcName, _ ->
        callback.clickFunc(funcName)
    }

    private var onRight2ItemClick: (callback: FuncCallback, funcName: String, View? ) -> Unit = { callback, funcName, _ ->
        callback.clickFunc(funcName)
    }

    private var onRight3ItemClick: (callback: FuncCallback, funcName: String, View? ) -> Unit = { callback, funcName, _ ->
        callback.clickFunc(funcName)
    }

}
