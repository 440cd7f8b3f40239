/*
 * Shows a waiting dialog with a spinning indicator, a transparent window background and an
 * optional message. The root view is inflated lazily from mContext and cached, and onCreateView
 * returns it. onViewCreated then runs initDialog, which sets the cancel rules, starts the rotation
 * and shows the constructor's content if it is non-null. setMessage can later replace the text and
 * make it visible.
 */
package com.alibaba.aliyun.uikit.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import kotlin.LazyThreadSafetyMode

/**
 * The constructor's defaults only let the fragment manager re-create a shown dialog, which then
 * shows no message.
 */
class KWaitingDialog constructor(
    val mContext: Context = AliyunUI.getAppContext(),
    val content : String? = null
) : DialogFragment() {

    private var rotateAnimation: Animation? = null

    private val dialogView: View by lazy(LazyThreadSafetyMode.NONE) {
        LayoutInflater.from(mContext)
            .inflate(R.layout.dialog_waiting, null, false)
    }

    /**
     * Back presses cancel the dialog but outside taps do not; the transparent window background
     * leaves only the layout's own drawing visible.
     */
    private fun initDialog() {
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.run {
            window?.run {
                setWindowAnimations(R.style.dialog_anim)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        // The message stays hidden unless content or a later setMessage call supplies one.
        messageView.visibility = View.GONE
        // Loaded from the attached fragment context, not mContext; the linear interpolator keeps
        // the spin at a constant speed.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_in_center)
        rotateAnimation!!.interpolator = LinearInterpolator()
        waitingView.startAnimation(rotateAnimation)
        content?.run {
            setMessage(content)
        }
    }

    val messageView : TextView by lazy(LazyThreadSafetyMode.NONE) { dialogView.findViewById(R.id.message) }
    val waitingView : ImageView by lazy(LazyThreadSafetyMode.NONE) { dialogView.findViewById(R.id.waiting) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature must be requested before the window gets its content, which happens
        // only after this method returns the view.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        (dialogView.parent as? ViewGroup)?.removeView(dialogView)
        // The cached view is first detached from any earlier parent, since a view that still has a
        // parent cannot be added again.
        return dialogView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDialog()
    }

    /**
     * A null message still makes the view visible, with empty text.
     */
    fun setMessage(message: String?) {
        messageView.text = message
        messageView.visibility = View.VISIBLE
    }

    companion object Instance {
        /**
         * Content is non-null here, so the message is shown as soon as the view is created.
         */
        fun create(context: Context, content: String): KWaitingDialog {
            return KWaitingDialog(context, content)
        }
    }
}
