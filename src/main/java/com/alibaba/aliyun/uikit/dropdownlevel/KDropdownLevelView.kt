/*
 * Shows a header with a title and icon that opens and closes a two-level picker dialog anchored to
 * the header. The constructor inflates the header layout into this vertical layout and makes the
 * header container toggle the dialog on click. Data, selection and listeners go straight to the
 * single dialog instance, so setData must come before setSelected for a selection to take effect.
 */
package com.alibaba.aliyun.uikit.dropdownlevel

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.utils.ui.UiKitUtils
import com.alibaba.aliyun.uikit.R

class KDropdownLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Built once with the view and reused for every opening; it is created before the init block
     * runs because initializers run in declaration order.
     */
    private val dialog: KLevelPopDownDialog = KLevelPopDownDialog(context)
    /**
     * Lazy so the lookup happens after initView has inflated the layout into this view; reading it
     * earlier finds no child.
     */
    val mViewContainer: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.view_container) }
    private val titleTextView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.title_textView) }
    private val iconImageView: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.icon_imageView) }
    private fun onDialogShow(dialog: DialogInterface) {}
    private fun onDialogDismiss(dialog: DialogInterface) {}
    private fun onContainerClick(view: View) {
        toggleDialog()
    }

    fun hide() {
        UiKitUtils.dismissDialogSafe(dialog)
    }

    private fun toggleDialog() {
        // Anchor and both listeners are set again on every toggle, replacing the previous ones.
        dialog.setAnchor(mViewContainer)
        dialog.setOnDismissListener { dialog -> onDialogDismiss(dialog) }
        dialog.setOnShowListener { dialog -> onDialogShow(dialog) }
        if (dialog.isShowing) {
            UiKitUtils.dismissDialogSafe(dialog)
        } else {
            UiKitUtils.showDialogSafe(dialog)
        }
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_dropdown_level, this)
        mViewContainer.setOnClickListener { view -> onContainerClick(view) }
    }

    fun setData(data: KLevelItem?) {
        dialog.setData(data)
    }

    fun setSelected(level1SelectedIndex: Int, level2SelectedIndex: Int) {
        dialog.setSelected(level1SelectedIndex, level2SelectedIndex)
    }

    /**
     * Besides storing the listener, the dialog shows its confirm button and switches to confirm
     * mode.
     */
    fun setConfirmListener(listener: KLevelPopDownDialog.KConfirmListener?) {
        dialog.setConfirmListener(listener)
    }

    fun setListener(listener: KLevelPopDownDialog.KSelectListener?) {
        dialog.setSelectedListener(listener)
    }

    fun setIcon(drawable: Drawable?) {
        iconImageView.setImageDrawable(drawable)
    }

    fun setTitle(title: String?) {
        titleTextView.text = title
    }

    init {
        orientation = VERTICAL
        initView()
    }
}
