/*
 * Provides a base picker panel with a title, a submit button, a cancel button and a left close
 * icon, into which each subclass inflates its own layout given by layoutResId. Clicks on all three
 * controls reach onClick, which tells them apart by their view tag: the cancel tag only dismisses,
 * while any other tag hides the soft keyboard, calls the subclass's onSubmit and then dismisses.
 */
package com.alibaba.aliyun.uikit.selection

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.pickerview.view.KBasePickerView

abstract class KSelectionView(mContext: Context) : KBasePickerView(mContext), View.OnClickListener {
    private val submitButton: Button
    private val cancelButton: Button
    private val leftCloseImage: ImageView
    private val leftButtonView: View//点击取消按钮
    private val titleView: TextView
    /**
     * Starts as the constructor context. hideSoftInput casts it to Activity, so it must be one for
     * the keyboard to be hidden.
     */
    private var context: Context = mContext
    private val selectionContentContainer: ViewGroup
    fun getHostContext(): Context {
        return context
    }

    fun hideSoftInput() {//隐藏软键盘

        try {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. A non-Activity context fails the
            // cast, and that exception, like any other here, is only printed.
            imm.hideSoftInputFromWindow((context as Activity).currentFocus?.windowToken, 2)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    protected abstract val layoutResId: Int
    fun setHostContext(context: Context) {
        this.context = context
    }


    override fun onClick(v: View) {
        // All three clickable views get a String tag in init, so the cast holds for them; a view
        // registered without a String tag would throw here.
        val tag = v.tag as String
        when (tag) {
            "cancel" -> {
                dismiss()
                return
            }
            else -> {
                hideSoftInput()
                // onSubmit runs before dismiss, so the subclass acts while the panel is still
                // shown.
                onSubmit(v)
                dismiss()
                return
            }
        }
    }

    protected abstract fun onSubmit(v: View?)
    fun setLeftViewRes(res: Int) {
        // A zero resource is ignored. Otherwise both text buttons are hidden and the icon is the
        // only remaining action, which also cancels.
        if (res != 0) {
            leftCloseImage.setImageResource(res)
            leftButtonView.visibility = View.VISIBLE
            cancelButton.visibility = View.GONE
            submitButton.visibility = View.GONE
        }

    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    companion object {
        const val SUBMIT_TAG = "submit"
        const val CANCEL_TAG = "cancel"
    }

    init {
        LayoutInflater.from(mContext).inflate(R.layout.selection_view_layout, contentContainer)
        submitButton = findViewById<View>(R.id.btnSubmit) as Button
        submitButton.tag = SUBMIT_TAG
        cancelButton = findViewById<View>(R.id.btnCancel) as Button
        cancelButton.tag = CANCEL_TAG
        submitButton.setOnClickListener(this)
        cancelButton.setOnClickListener(this)
        leftCloseImage = findViewById<View>(R.id.leftClose) as ImageView
        leftButtonView = findViewById<View>(R.id.rl_left_button)!!
        leftButtonView.tag = CANCEL_TAG
        leftButtonView.setOnClickListener(this)
        titleView = findViewById<View>(R.id.tvTitle) as TextView
        selectionContentContainer = findViewById<View>(R.id.selection_content) as ViewGroup
        // The subclass layout goes into selection_content, which exists only after the shared
        // layout above has been inflated.
        LayoutInflater.from(context).inflate(layoutResId, selectionContentContainer)
    }
}
