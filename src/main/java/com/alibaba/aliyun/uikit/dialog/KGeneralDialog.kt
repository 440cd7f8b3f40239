/*
 * Shows a modal dialog with an optional result icon, a title, a body text and up to three buttons,
 * all driven by one shared DialogBuildConfig. Views come from a single layout that is inflated
 * lazily and kept for the fragment's lifetime. Setters write to the config first and then push the
 * value to the views. When the view is created, updateViews replays the whole config, so values
 * set before showing are applied again. Button clicks and cancelling are forwarded to the config's
 * listener, and each click also dismisses the dialog.
 */
package com.alibaba.aliyun.uikit.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.wireless.security.aopsdk.replace.android.view.Display

/**
 * 标准弹框
 */
class KGeneralDialog constructor(
    // context
    val mContext: Context = AliyunUI.getAppContext(),
    // 弹窗配置
    val config: DialogBuildConfig = DialogBuildConfig(mContext)
) : DialogFragment() {

    /**
     * Inflated once, on first access, whether that is a setter called before show or onCreateView.
     * The same instance is returned on every later onCreateView. No lock is used, so every access
     * is expected on the main thread.
     */
    private val rootView: View by lazy(LazyThreadSafetyMode.NONE) {
        LayoutInflater.from(mContext).inflate(
            R.layout.dialog_common_style,
            null,
            false
        )
    }

    /**
     * Each view lookup is lazy and forces inflation of rootView, so setters can touch these views
     * before the dialog is ever shown.
     */
    val resultImageView: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById(R.id.result_imageView)
    }

    private val titleView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById(R.id.tv_title)
    }

    private val contentView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById(R.id.tv_description)
    }

    /**
     * The three buttons are public, so callers can style them directly. layoutButtons still
     * overrides their visibility, their layout params and some backgrounds.
     */
    val leftButton: TextView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById(R.id.btn_left)
    }

    val middleButton: TextView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById(R.id.btn_middle)
    }

    val rightButton: TextView by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById(R.id.btn_right)
    }

    /**
     * The orientation of this container is switched to vertical when any button label is too long
     * for one row.
     */
    val buttonContainer: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById(R.id.button_container)
    }

    val titleContainer: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        rootView.findViewById(R.id.title_linearLayout)
    }

    /**
     * 初始化点击事件
     */
    private fun bindButtonClicks() {
        // Each handler calls the listener before dismiss(). A null listener still dismisses.
        // dismiss() does not go through onCancel, so buttonOutsideClick is not fired for button
        // taps.
        leftButton.setOnClickListener {
            config.listener?.buttonLClick()
            this.dismiss()
        }

        middleButton.setOnClickListener {
            config.listener?.buttonMClick()
            this.dismiss()
        }

        rightButton.setOnClickListener {
            config.listener?.buttonRClick()
            this.dismiss()
        }
    }

    /**
     * 数据设置
     */
    private fun updateViews() {
        // The icon is shown only for RESULT_DIALOG. Any other style value hides it.
        resultImageView.visibility =
            if (config.style == DialogBuildConfig.RESULT_DIALOG) View.VISIBLE else View.GONE

        setTitle(config.title)
        // If the view already holds a Spanned, for example from setContent(SpannableString), and
        // its text equals config.content, the view is left alone so its spans and links survive.
        // Any other case re-applies the plain string.
        if (contentView.text !is Spanned || contentView.text.toString() != config.content) {
            setContent(config.content, config.textAlign)
        }

        // Texts are always applied before updateButtonLayout. That method reads only the config
        // strings, not the views.
        applyButtonText(config.btnLText, leftButton)
        applyButtonText(config.btnMText, middleButton)
        applyButtonText(config.btnRText, rightButton)

        updateButtonLayout()
    }

    private fun setContent(content: String) {
        setContent(content, config.textAlign)
    }

    /**
     * An empty title hides the whole title row instead of showing an empty TextView.
     */
    private fun setTitle(title: String) {
        config.title = title
        if (TextUtils.isEmpty(title)) {
            titleContainer.visibility = View.GONE
        } else {
            titleContainer.visibility = View.VISIBLE
            titleView.text = title
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Runs when the dialog is cancelled, for example by back press or an outside tap, not when a
     * button dismisses it.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (config.listener != null) {
            config.listener?.buttonOutsideClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window feature must be requested before content is set, so it is done here, before
        // the view is returned. The view is detached from any earlier parent because the cached
        // rootView may still be attached from a previous show, and adding it again would throw.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        (rootView.parent as? ViewGroup)?.removeView(rootView)
        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The transparent window background lets the layout's own background and corner shape show
        // through.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Config values are applied before listeners are bound. updateButtonLayout can only take
        // effect here, once an activity exists.
        updateViews()
        bindButtonClicks()
    }

    /**
     * 判断是否为长按钮
     */
    fun isLongText(text: String) = !TextUtils.isEmpty(text) && text.length > 6

    /**
     * 弹窗描述文本样式
     * @param content: 富文本
     */
    fun setStyledContent(content: SpannableStringBuilder) {
        // The span styling is kept, but config.content stores only its plain text.
        setContentStyle(content, config.textAlign)
    }

    /**
     * 设置左边按钮文字
     */
    fun setBtnLText(text: String?) {
        // A null label becomes "", which hides the button and can make the layout drop back to
        // fewer buttons.
        config.btnLText = text ?: ""
        applyButtonText(config.btnLText, leftButton)
        updateButtonLayout()
    }

    /**
     * 设置左边按钮文字颜色
     */
    fun setBtnLTextColor(color: Int) {
        // This only changes the view. Opening the left + middle or middle-only layouts resets the
        // middle color, but not this one.
        leftButton.setTextColor(color)
    }

    /**
     * 设置中间按钮文字
     */
    fun setBtnMText(text: String?) {
        config.btnMText = text ?: ""
        applyButtonText(config.btnMText, middleButton)
        updateButtonLayout()
    }

    /**
     * 设置中间按钮文字颜色
     */
    fun setBtnMTextColor(color: Int) {
        middleButton.setTextColor(color)
    }

    /**
     * 设置右边按钮文字
     */
    fun setBtnRText(text: String?) {
        config.btnRText = text ?: ""
        applyButtonText(config.btnRText, rightButton)
        updateButtonLayout()
    }

    /**
     * 设置右边按钮文字颜色
     */
    fun setBtnRTextColor(color: Int) {
        rightButton.setTextColor(color)
    }

    /**
     * 设置按钮组文案
     * @param btnLText 左侧
     * @param btnMText 中间
     * @param btnRText 右侧
     */
    fun setButtonText(btnLText: String?, btnMText: String?, btnRText: String?) {
        // All three labels are stored before one single layout pass, so the long-label check sees
        // the final set.
        config.btnLText = btnLText ?: ""
        config.btnMText = btnMText ?: ""
        config.btnRText = btnRText ?: ""

        applyButtonText(config.btnLText, leftButton)
        applyButtonText(config.btnMText, middleButton)
        applyButtonText(config.btnRText, rightButton)

        updateButtonLayout()
    }

    /**
     * 设置内容文字格式
     */
    fun setContentAlign(align: Int) {
        // When there is no content, the call is ignored and the new align is not stored.
        if (TextUtils.isEmpty(config.content)) return

        config.textAlign = align
        contentView.gravity = config.textAlign
    }

    /**
     * 设置内容和文字格式
     */
    fun setContentStyle(style: SpannableStringBuilder, align: Int) {
        // The plain text goes into config so that updateViews can compare it with what is shown.
        val text = style.toString()
        config.content = text
        config.textAlign = align
        applyStyledText(style, contentView)
        contentView.gravity = config.textAlign
    }

    /**
     * 设置弹窗按钮点击事件
     */
    fun setListener(listener: DialogListener?) {
        // This can be replaced at any time. Each click reads config.listener when it happens.
        config.listener = listener
    }

    /**
     * 刷新样式化文本展示
     */
    fun applyStyledText(styledText: SpannableStringBuilder, contentView: TextView) {
        contentView.text = styledText
    }

    /**
     * 刷新按钮文案展示
     */
    fun applyButtonText(text: String, buttonView: TextView) {
        buttonView.text = text
    }

    /**
     * 刷新按钮样式
     */
    fun updateButtonLayout() {
        // If any label is longer than 6 characters, the buttons stack vertically. For example, a
        // 7-character label gives isVertical = true, so isHorizontal is false.
        var isVertical = false
        if (isLongText(config.btnLText) || isLongText(config.btnMText) || isLongText(config.btnRText)) {
            isVertical = true
        }

        // A button is shown only when its label is not empty.
        layoutButtons(
            !TextUtils.isEmpty(config.btnLText),
            !TextUtils.isEmpty(config.btnMText),
            !TextUtils.isEmpty(config.btnRText),
            !isVertical
        )
    }

    /**
     * 按钮样式布局
     */
    fun layoutButtons(
        isShowLeft: Boolean,
        isShowMid: Boolean,
        isShowRight: Boolean,
        isHorizontal: Boolean
    ) {
        // The 50dp row height is converted to pixels with the activity's display metrics. At a
        // density of 3.0 this gives 150px.
        val dm = DisplayMetrics()
        // With no activity yet, for example when a setter is called before show, nothing changes.
        // The later onViewCreated pass applies the layout.
        val defaultDisplay = activity?.windowManager?.defaultDisplay ?: return
        Display.getMetrics(defaultDisplay, dm)
        val lpHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, dm).toInt()

        // Visibility is set first. The branches below only rearrange or restyle the buttons that
        // are visible.
        leftButton.visibility = if (isShowLeft) View.VISIBLE else View.GONE
        middleButton.visibility = if (isShowMid) View.VISIBLE else View.GONE
        rightButton.visibility = if (isShowRight) View.VISIBLE else View.GONE
        // The horizontal case keeps the layout's own arrangement. Only the vertical case rebuilds
        // the container.
        if (isShowLeft && isShowMid && isShowRight) {// 展现三个button
            if (!isHorizontal) {
                // 将按钮变成竖着摆放
                buttonContainer.orientation = LinearLayout.VERTICAL
                // 清除之前的旧button
                buttonContainer.removeAllViews()

                // One params object is shared by all stacked buttons: full width, 50dp tall.
                val lp =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lpHeight)
                middleButton.layoutParams = lp
                leftButton.layoutParams = lp
                rightButton.layoutParams = lp
                leftButton.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover)
                middleButton.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover)

                // The buttons are re-added from top to bottom, left to right. All but the last get
                // the divider background, so the separators fall between rows.
                buttonContainer.addView(leftButton, 0)
                buttonContainer.addView(middleButton, 1)
                buttonContainer.addView(rightButton, 2)
            }
        } else if (isShowLeft && isShowRight && !isShowMid) {// 展现左右按钮
            if (!isHorizontal) {
                buttonContainer.orientation = LinearLayout.VERTICAL

                buttonContainer.removeAllViews()

                val lp =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lpHeight)
                leftButton.layoutParams = lp
                rightButton.layoutParams = lp
                leftButton.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover)

                buttonContainer.addView(leftButton, 0)
                buttonContainer.addView(rightButton, 1)
            }
        } else if (isShowLeft && isShowMid && !isShowRight) {// 展现左和中间按钮,第二个按钮视觉是置灰的
            if (!isHorizontal) {
                buttonContainer.orientation = LinearLayout.VERTICAL

                buttonContainer.removeAllViews()

                val lp =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lpHeight)
                leftButton.layoutParams = lp
                middleButton.layoutParams = lp
                leftButton.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover)

                buttonContainer.addView(leftButton, 0)
                buttonContainer.addView(middleButton, 1)
            }
            // In the left + middle case, the middle button is restyled as plain text whether or
            // not the buttons are stacked.
            middleButton.setBackgroundResource(0)
            middleButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
        } else if (!isShowLeft && isShowMid && isShowRight) {// 展现中间和右边按钮
            if (!isHorizontal) {
                buttonContainer.orientation = LinearLayout.VERTICAL
                buttonContainer.removeAllViews()

                val lp =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lpHeight)
                middleButton.layoutParams = lp
                rightButton.layoutParams = lp
                middleButton.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover)
                buttonContainer.addView(middleButton, 0)
                buttonContainer.addView(rightButton, 1)
            }
        } else if (!isShowLeft && !isShowRight && isShowMid) {
            // 只展现中间按钮,处理成第二个按钮视觉置灰样式
            middleButton.setBackgroundResource(0)
            middleButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
        }
    }

    /**
     * 设置弹窗描述文本
     */
    fun setContent(content: String, align: Int) {
        // An empty string hides the body. The align is stored and applied even then.
        config.content = content
        config.textAlign = align
        // The text is set only when it is not empty, so a hidden body keeps its previous text.
        if (TextUtils.isEmpty(config.content)) {
            this.contentView.visibility = View.GONE
        } else {
            this.contentView.visibility = View.VISIBLE
            this.contentView.text = config.content
        }
        contentView.gravity = config.textAlign
    }

    /**
     * 设置弹窗描述文本
     */
    fun setContent(spannableString: SpannableString, align: Int) {
        // Only the plain text is kept in config; updateViews keeps the styled text already shown
        // when it still matches config.
        config.content = spannableString.toString()
        config.textAlign = align
        if (TextUtils.isEmpty(config.content)) {
            this.contentView.visibility = View.GONE
        } else {
            // The link movement method makes ClickableSpans in the text respond to taps. It is set
            // only in this overload, not for plain strings.
            this.contentView.isClickable = true
            this.contentView.movementMethod = LinkMovementMethod.getInstance()
            this.contentView.visibility = View.VISIBLE
            this.contentView.setText(spannableString)
        }
        contentView.gravity = config.textAlign
    }

    /**
     * 弹框配置
     */
    class DialogBuildConfig(
        /**
         * context
         */
        val ct: Context
    ) {
        /**
         * These codes are compared against style. RESULT_DIALOG is the only value that shows
         * resultImageView.
         */
        companion object {
            /**
             * 确认弹窗
             */
            const val CONFIRM_DIALOG = 0

            /**
             * 结果弹窗，展示结果图标
             */
            const val RESULT_DIALOG = 1
        }

        /**
         * 样式,CONFIRM_DIALOG/RESULT_DIALOG
         */
        var style = CONFIRM_DIALOG

        /**
         * 回调
         */
        var listener: DialogListener? = null

        /**
         * 标题
         */
        var title: String = ""

        /**
         * 内容
         * 为空时不展示content
         */
        var content: String = ""

        /**
         * 描述文字的格式
         */
        var textAlign = Gravity.CENTER

        /**
         * 左侧按钮
         */
        var btnLText: String = ct.getString(R.string.confirm)

        /**
         * 中间按钮
         */
        var btnMText: String = ct.getString(R.string.confirm_tip)

        /**
         * 右侧按钮
         */
        var btnRText: String = ct.getString(R.string.action_cancel)
    }

    /**
     * 弹框回调事件封装
     */
    abstract class DialogListener {
        /**
         * 右侧按钮事件
         */
        open fun buttonRClick() {}

        /**
         * 中间按钮事件
         */
        open fun buttonMClick() {}

        /**
         * 左侧按钮事件
         */
        open fun buttonLClick() {}

        /**
         * 弹窗外部事件
         */
        open fun buttonOutsideClick() {}
    }

    /**
     * Build dialogs here. The constructor's defaults only let the fragment manager re-create a
     * shown dialog, which then has the default config and no listener.
     */
    companion object Instance {
        /**
         * 创建弹框
         * @param ct
         * @param btnLText: 左侧按钮
         * @param btnMText: 中间按钮
         * @param btnRText: 右侧按钮
         */
        fun create(
            ct: Context,
            style: Int = DialogBuildConfig.CONFIRM_DIALOG,
            title: String?,
            content: String?,
            btnLText: String?,
            btnMText: String?,
            btnRText: String?,
            listener: DialogListener?
        ): KGeneralDialog {
            // A fresh config starts with the resource-string labels, but each argument below
            // overwrites them. A null label therefore gives "", and that button is hidden.
            val config = DialogBuildConfig(ct)
            config.style = style
            config.title = title ?: ""
            config.content = content ?: ""
            // Because style has a default but the following parameters do not, callers who want to
            // skip style must use named arguments.
            config.btnLText = btnLText ?: ""
            config.btnMText = btnMText ?: ""
            config.btnRText = btnRText ?: ""
            config.listener = listener
            // The context passed here is used for inflation and colours, while the display metrics
            // come from the activity.
            return KGeneralDialog(ct, config)
        }
    }
}
