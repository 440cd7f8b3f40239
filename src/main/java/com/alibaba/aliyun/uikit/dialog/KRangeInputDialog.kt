/*
 * Shows a dialog with two numeric input fields for a range, with texts, labels and listener taken
 * from a DialogBuildConfig that the companion's create fills in. The root view is inflated lazily
 * from mContext and cached, so every child view and public setter works on that one inflation.
 * onCreateView returns this view, and onViewCreated fills it from the config and wires the two
 * buttons. Cancel calls buttonLClick and dismisses. Confirm calls buttonRClick and dismisses only
 * after both fields parse as a valid integer range.
 */
package com.alibaba.aliyun.uikit.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import kotlin.LazyThreadSafetyMode

/**
 * Dialog fragment that takes its context and settings through the constructor. Its views are
 * inflated from mContext once per instance and reused. The defaults only let the fragment manager
 * re-create a shown dialog, which then has an empty config and no listener.
 */
class KRangeInputDialog constructor(
    val mContext: Context = AliyunUI.getAppContext(),
    val config: DialogBuildConfig = DialogBuildConfig(mContext)
) : DialogFragment() {

    /**
     * Inflated with a null parent on first access, so it gets no layout params from a container;
     * NONE mode skips locking, so a first access from two threads at once could inflate it twice.
     */
    private val dialogView: View by lazy(LazyThreadSafetyMode.NONE) {
        LayoutInflater.from(mContext)
            .inflate(R.layout.range_input_dialog, null, false)
    }

    private val titleView: TextView by lazy(LazyThreadSafetyMode.NONE) { dialogView.findViewById(R.id.tv_title) }
    /**
     * Each lookup inflates dialogView first if that has not happened yet, so these public views
     * can be read or changed before the dialog is shown.
     */
    val leftPreLabel: TextView by lazy(LazyThreadSafetyMode.NONE) { dialogView.findViewById(R.id.left_pre_label) }
    val leftSuffixLabel: TextView by lazy(LazyThreadSafetyMode.NONE) { dialogView.findViewById(R.id.left_suffix_label) }
    val rightPreLabel: TextView by lazy(LazyThreadSafetyMode.NONE) { dialogView.findViewById(R.id.right_pre_label) }
    val rightSuffixLabel: TextView by lazy(LazyThreadSafetyMode.NONE) { dialogView.findViewById(R.id.right_suffix_label) }
    val leftInputET: EditText by lazy(LazyThreadSafetyMode.NONE) { dialogView.findViewById(R.id.left_input_et) }
    val rightInputET: EditText by lazy(LazyThreadSafetyMode.NONE) { dialogView.findViewById(R.id.right_input_et) }
    val rightButton: TextView by lazy(LazyThreadSafetyMode.NONE) { dialogView.findViewById(R.id.btn_right) }
    val leftButton: TextView by lazy(LazyThreadSafetyMode.NONE) { dialogView.findViewById(R.id.btn_left) }

    /**
     * Runs from onViewCreated each time the view is created, so a title, inputs or button texts
     * set earlier through the public setters are replaced by the config values and string
     * resources.
     */
    private fun populateViews() {
        titleView.text = config.title
        setInput(config.leftInput, config.rightInput)
        // An empty label leaves whatever text the layout gives both label views.
        if (config.preLabel.isNotEmpty()) {
            leftPreLabel.text = config.preLabel
            rightPreLabel.text = config.preLabel
        }
        if (config.suffixLabel.isNotEmpty()) {
            leftSuffixLabel.text = config.suffixLabel
            rightSuffixLabel.text = config.suffixLabel
        }
        leftButton.text = getString(R.string.cancel_lovely)
        rightButton.text = getString(R.string.confirm_lovely)
    }

    private fun bindClickListeners() {
        // The handlers are private to the companion; passing this lets them reach the config and
        // both input fields.
        rightButton.setOnClickListener { onConfirmClick(this, it) }
        leftButton.setOnClickListener { onCancelClick(this, it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is already in place when the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.NoFrameDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Back presses and outside taps cannot close the dialog, so only the buttons dismiss it.
        isCancelable = false
        dialog?.window?.run {
            setWindowAnimations(R.style.dialog_anim)
        }
        (dialogView.parent as? ViewGroup)?.removeView(dialogView)
        // The cached view may still be inside the container of an earlier creation; the line above
        // detaches it, because adding a view that already has a parent throws
        // IllegalStateException.
        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateViews()
        bindClickListeners()
    }

    /**
     * A null argument leaves that field unchanged; otherwise the cursor moves to the end of the
     * text, so "100" puts it at 3.
     */
    fun setInput(leftInput: String?, rightInput: String?) {
        leftInput?.run {
            leftInputET.setText(this)
            leftInputET.setSelection(this.length)
        }
        rightInput?.run {
            rightInputET.setText(this)
            rightInputET.setSelection(this.length)
        }
    }

    fun setLeftButton(text: String?) {
        leftButton.text = text
    }

    fun setRightButton(text: String?) {
        rightButton.text = text
    }

    fun setRightButtonEnable(enable: Boolean) {
        rightButton.isEnabled = (enable)
    }

    /**
     * Null becomes an empty title.
     */
    fun setTitle(title: String?) {
        titleView.text = title?:""
    }

    /**
     * buttonLClick fires on cancel; buttonRClick receives the raw field texts rather than parsed
     * numbers, so "007" arrives as "007".
     */
    interface DialogListener {
        fun buttonLClick()
        fun buttonRClick(leftInput: String, rightInput: String)
    }

    /**
     * Every text defaults to empty, and create turns null arguments into empty strings as well.
     */
    class DialogBuildConfig(val ct: Context) {
        var title = ""
        var leftInput = ""
        var rightInput = ""
        var preLabel = ""
        var suffixLabel = ""
        var listener: DialogListener? = null
    }

    companion object Instance {
        fun create(
            ct: Context,
            title: String?,
            leftInput: String?,
            rightInput: String?,
            preLabel: String?,
            suffixLabel: String?,
            listener: DialogListener
        ): KRangeInputDialog {
            val config = DialogBuildConfig(ct)
            config.title = title?:""
            config.leftInput = leftInput?:""
            config.rightInput = rightInput?:""
            config.preLabel = preLabel?:""
            config.suffixLabel = suffixLabel?:""
            config.listener = listener
            return KRangeInputDialog(ct, config)
        }

        // Both bounds must be filled in, ordered, and not both zero before the listener is notified
        private fun onConfirmClick(dialog: KRangeInputDialog, view: View) {
            // With no listener this whole block is skipped, so confirm then neither validates nor
            // dismisses.
            dialog.config.listener?.run {
                val leftInputTxt = dialog.leftInputET.text
                if (leftInputTxt.isNullOrEmpty()) {
                    AliyunUI.showNewToast("输入项不能为空", 2)
                    return
                }

                val rightInputTxt = dialog.rightInputET.text
                if (rightInputTxt.isNullOrEmpty()) {
                    AliyunUI.showNewToast("输入项不能为空", 2)
                    return
                }

                // Integer.parseInt rejects non-digits and values outside the Int range, so both
                // "abc" and "3000000000" land in the catch and show the same toast.
                try {
                    val min = Integer.parseInt(dialog.leftInputET.text.toString())
                    val max = Integer.parseInt(dialog.rightInputET.text.toString())
                    // For example, 5 and 3 fail here, 0 and 0 fail the next check, and 0 and 10 or
                    // 7 and 7 pass both.
                    if (max < min) {
                        AliyunUI.showNewToast("范围输入有误,请重新输入", 2)
                        return
                    }
                    if (max == min && min == 0) {
                        AliyunUI.showNewToast("范围输入有误,请重新输入", 2)
                        return
                    }
                } catch (e: NumberFormatException) {
                    AliyunUI.showNewToast("范围输入有误,请重新输入", 2)
                    return@run
                }
                this?.buttonRClick(dialog.leftInputET.text.toString(), dialog.rightInputET.text.toString())
                // Reached only after every check passes.
                dialog.dismiss()
            }
        }

        /**
         * Unlike confirm, this dismisses even when no listener is set.
         */
        private fun onCancelClick(dialog: KRangeInputDialog, view: View) {
            dialog.config.listener?.buttonLClick()
            dialog.dismiss()
        }
    }
}
