/*
 * Shows a bottom-anchored overlay inside the hosting Activity's content frame, with a fading
 * backdrop and a sliding content panel. The constructor inflates layout_basepickerview, enables
 * back-key handling and loads the animations. show attaches the root view and starts the
 * in-animations. dismiss plays the out-animations, and when the panel's animation ends it posts
 * dismissImmediately, which detaches the view and notifies the KOnDismissListener. The isShown and
 * isDismissing flags stop a second show or dismiss from restarting work already in progress.
 */
package com.alibaba.aliyun.uikit.pickerview.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.pickerview.listener.KOnDismissListener
import com.alibaba.aliyun.uikit.pickerview.utils.KPickerViewAnimateUtil

/**
 * The context must be an Activity, because initLayout casts it to reach the window's content
 * frame; any other type, or null, throws during construction.
 */
open class KBasePickerView(private val context: Context?) {

    /**
     * Panel that slides in and out; findViewById searches only inside it.
     */
    private var contentContainer: ViewGroup? = null
    private var backView: View? = null
    /**
     * The Activity's android.R.id.content frame; rootView is added to it and removed from it.
     */
    private var activityContent: ViewGroup? = null
    private var rootView: ViewGroup? = null

    private var onDismissListener: KOnDismissListener? = null
    /**
     * True from the start of dismiss until dismissImmediately, so repeated outside taps or back
     * presses during the out-animation are ignored.
     */
    private var isDismissing: Boolean = false

    private var outAnimation: Animation? = null
    private var inAnimation: Animation? = null

    private var backInAnimation: Animation? = null
    private var backOutAnimation: Animation? = null
    //是否正在显示
    private var isShown: Boolean = false

    /**
     * Full width, content height, pinned to the bottom of rootView.
     */
    private val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)

    private val gravity: Int = Gravity.BOTTOM


    /**
     * Dismisses on ACTION_DOWN but returns false, so the touch is not consumed.
     */
    private val outsideTouchListener: View.OnTouchListener = object : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                dismiss()
            }
            return false
        }
    }

    /**
     * Consumes only the back key's ACTION_DOWN while showing; keys reach it only when rootView has
     * focus, which show requests.
     */
    private val backKeyListener: View.OnKeyListener = object : View.OnKeyListener {
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && isShowing()) {
                dismiss()
                return true
            }
            return false
        }
    }

    init {
        initLayout()
        initAnimations()
        afterInit()
    }

    fun getContentContainer(): ViewGroup? {
        return contentContainer
    }


    fun initAnimations() {
        inAnimation = getInAnimation()
        // The backdrop fades from 0 to 1 on show and from 1 to 0 on dismiss, each over
        // ANIMATION_DURATION.
        backInAnimation = AlphaAnimation(0f, 1f)
        backOutAnimation = AlphaAnimation(1f, 0f)
        backInAnimation?.setDuration(ANIMATION_DURATION)
        backOutAnimation?.setDuration(ANIMATION_DURATION)
        // Keeps the backdrop transparent after fading out, until the view is removed.
        backOutAnimation?.setFillAfter(true)
        outAnimation = getOutAnimation()
    }

    fun afterInit() {

    }

    fun initLayout() {
        val layoutInflater = LayoutInflater.from(context)
        activityContent = (context as Activity).window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // Passing the parent with attachToRoot false resolves layout params without adding the
        // view; show adds it later.
        rootView = layoutInflater.inflate(R.layout.layout_basepickerview, activityContent, false) as ViewGroup
        rootView?.setLayoutParams(android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT))
        backView =  rootView?.findViewById(R.id.backview)
        contentContainer = rootView?.findViewById(R.id.content_container)
        contentContainer?.setLayoutParams(layoutParams)
        // Back-key dismissal is on by default; outside-touch dismissal stays off until
        // setCancelable(true).
        setKeyBackCancelable(true)
    }

    fun dismiss() {
        if (isDismissing) {
            return
        }

        isDismissing = true
        // Only the panel's animation triggers removal; posting defers dismissImmediately to a
        // later message-loop pass instead of running it inside the animation callback.
        outAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                activityContent?.post { dismissImmediately() }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        backView?.startAnimation(backOutAnimation)
        contentContainer?.startAnimation(outAnimation)
    }

    /**
     * Can be called directly to skip the animations; it resets both flags so show works again.
     */
    fun dismissImmediately() {
        activityContent?.removeView(rootView)
        isShown = false
        isDismissing = false

        onDismissListener?.onDismiss(this)
    }

    fun attachView(view: View?) {
        activityContent?.addView(view)
        contentContainer?.startAnimation(inAnimation)

        backView?.startAnimation(backInAnimation)
    }

    fun setContentContainer(contentContainer: ViewGroup?) {
        this.contentContainer = contentContainer
    }

    /**
     * Throws if contentContainer was set to null through setContentContainer.
     */
    fun findViewById(id: Int): View? {
        return contentContainer!!.findViewById(id)
    }

    fun getInAnimation(): Animation {
        val res = KPickerViewAnimateUtil.getAnimationResource(this.gravity, true)
        return AnimationUtils.loadAnimation(context, res)
    }

    fun getOutAnimation(): Animation {
        val res = KPickerViewAnimateUtil.getAnimationResource(this.gravity, false)
        return AnimationUtils.loadAnimation(context, res)
    }

    /**
     * Stays true during the out-animation because rootView is still attached, so show is ignored
     * until dismissImmediately runs.
     */
    fun isShowing(): Boolean {
        return (rootView?.getParent() != null || isShown)
    }

    /**
     * 点击外面是否消失
     */
    fun setCancelable(isCancelable: Boolean): KBasePickerView {
        // The layout must contain outmost_container, or the !! throws.
        val view: View = rootView!!.findViewById<View>(R.id.outmost_container)!!
        if (isCancelable) {
            view.setOnTouchListener(this.outsideTouchListener)
        } else {
            view.setOnTouchListener(null)
        }
        return this@KBasePickerView
    }

    /**
     * 按返回键是否取消
     */
    fun setKeyBackCancelable(isCancelable: Boolean): KBasePickerView {
        // rootView must be focusable, or key events never reach backKeyListener.
        rootView?.setFocusable(isCancelable)
        rootView?.setFocusableInTouchMode(isCancelable)
        if (isCancelable) {
            rootView?.setOnKeyListener(this.backKeyListener)
        } else {
            rootView?.setOnKeyListener(null)
        }
        return this@KBasePickerView
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun setOnDismissListener(onDismissListener: KOnDismissListener): KBasePickerView {
        this.onDismissListener = onDismissListener
        return this@KBasePickerView
    }

    fun show() {
        if (isShowing()) {
            return
        }
        isShown = true
        attachView(rootView)
        // Focus is requested after attaching, so that back-key events go to rootView.
        rootView?.requestFocus()
    }

    companion object {
        /**
         * Applies to the backdrop fades; the panel's slide durations come from the anim resources.
         */
        const val ANIMATION_DURATION: Long = 200
    }
}
