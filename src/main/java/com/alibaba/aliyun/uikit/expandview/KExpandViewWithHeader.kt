/*
 * A collapsible section: a header that is always shown above an expandable body that opens and
 * closes with a 300 ms height animation. Subclasses supply the two layout ids and get a callback
 * after each is inflated into the containers of layout_expand. expand() and collapse() first
 * measure the body's natural height, then run a fresh ValueAnimator that writes each frame's
 * height into the body's layout params. The expanded flag and the status listener change only when
 * an animation ends, or at once through setStatusNoAnim/setExpand.
 */
package com.alibaba.aliyun.uikit.expandview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alibaba.aliyun.uikit.R
import java.util.LinkedList

abstract class KExpandViewWithHeader @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up on first access only, which is after layout_expand has been inflated in init; NONE
     * skips locking, so this is meant for the UI thread.
     */
    private val expandContainerLazy = lazy(LazyThreadSafetyMode.NONE) {
        findViewById<LinearLayout>(R.id.expand_container)
    }

    private var expanded = false
    /**
     * Body height in pixels from the last measureContainerHeight call, used as the animation's end
     * point.
     */
    private var expandHeight = 0
    private var statusListener: OnStatusChangedListener? = null

    private var expandAnimator: ValueAnimator? = null
    private var collapseAnimator: ValueAnimator? = null

    abstract fun getHeaderId(): Int
    abstract fun getExpandViewId(): Int
    abstract fun onHeaderInflated()
    abstract fun onExpandViewInflated()

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_expand, this, true)
        val headerContainer = findViewById<FrameLayout>(R.id.header_container)
        val headerViewId = getHeaderId()
        // An id of zero or less skips both inflation and the matching callback, leaving that
        // container empty.
        if (headerViewId > 0) {
            inflater.inflate(headerViewId, headerContainer, true)
            onHeaderInflated()
        }
        val expandViewId = getExpandViewId()
        if (expandViewId > 0) {
            inflater.inflate(expandViewId, expandContainer, true)
            onExpandViewInflated()
        }
        // The body starts hidden, matching expanded = false.
        expandContainer.visibility = View.GONE
    }

    // if return true, all children will be collapsed when expand container be expanded.
    open fun shouldCloseChildren(): Boolean {
        return false
    }

    /**
     * Breadth-first walk from root that puts every nested KExpandViewWithHeader into the closed
     * state without animation; their listeners are not notified, since setStatusNoAnim does not
     * call notifyStatusChanged.
     */
    fun closeAllChildren(root: ViewGroup) {
        val queue = LinkedList<View>()
        queue.offer(root)
        while (!queue.isEmpty()) {
            val v = queue.poll() ?: break

            if (v is ViewGroup) {
                // close expand view.
                if (v is KExpandViewWithHeader) {
                    v.setStatusNoAnim(false)
                    Log.e(TAG, "closeAllChild: 关闭成功")
                }

                // visit all children
                val len = v.childCount
                for (index in 0 until len) {
                    val child = v.getChildAt(index)
                    // Only ViewGroups are queued, because only they can be expand views or hold
                    // one.
                    if (child is ViewGroup) {
                        queue.offer(child)
                    }
                }
            }
        }
    }

    val expandContainer: LinearLayout
        get() = expandContainerLazy.value

    /**
     * Measures the body at this view's exact width with unbounded height, e.g. width 1080 and
     * content 400 px tall gives expandHeight = 400 and true; empty content gives 0, and
     * expand/collapse then do nothing.
     */
    fun measureContainerHeight(): Boolean {
        val wSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        expandContainer.measure(wSpec, hSpec)
        expandHeight = expandContainer.measuredHeight
        return expandHeight > 0
    }

    fun toggle() {
        if (expanded) {
            collapse()
        } else {
            expand()
        }
    }

    fun collapse() {
        if (!measureContainerHeight()) {
            return
        }
        // A new animator is built on every call, so a call during a running collapse is dropped
        // here instead of starting a second one.
        if (collapseAnimator?.isRunning == true) {
            return
        }
        createCollapseAnimator(expandHeight)?.start()
    }

    fun expand() {
        if (!measureContainerHeight()) {
            return
        }
        // Made visible before the animator starts so the body is laid out while its height grows
        // from 0.
        expandContainer.visibility = View.VISIBLE
        if (expandAnimator?.isRunning == true) {
            return
        }
        createExpandAnimator(expandHeight)?.start()
    }

    fun onExpandStart(isExpand: Boolean) {
    }

    fun onExpandEnd(isExpand: Boolean) {
    }

    /**
     * Animates height from the measured value down to 0; at the end it sets expanded to false,
     * notifies the listener and hides the body.
     */
    fun createCollapseAnimator(expandContainerHeight: Int): ValueAnimator? {
        collapseAnimator = ValueAnimator.ofInt(expandContainerHeight, 0).setDuration(300)
            .apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        expanded = false
                        val param = expandContainer.layoutParams
                        // Height goes back to WRAP_CONTENT so the body is no longer held at the
                        // last animated value.
                        param.width = ViewGroup.LayoutParams.MATCH_PARENT
                        param.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        onExpandEnd(false)
                        notifyStatusChanged()
                        expandContainer.visibility = View.GONE
                    }

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        onExpandStart(false)
                    }
                })
                addUpdateListener { animation: ValueAnimator ->
                    val animatedValue = animation.animatedValue as Int
                    val params = expandContainer.layoutParams
                    params.height = animatedValue
                    // Reassigning the params, not just mutating them, is what makes the view lay
                    // itself out again each frame.
                    expandContainer.layoutParams = params
                }
            }
        return collapseAnimator
    }

    /**
     * Animates height from 0 up to the measured value; at the end it marks the view expanded,
     * notifies the listener and restores WRAP_CONTENT, e.g. 0 → 400 px over 300 ms.
     */
    fun createExpandAnimator(expandContainerHeight: Int): ValueAnimator? {
        expandAnimator = ValueAnimator.ofInt(0, expandContainerHeight).setDuration(300)
            .apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        expanded = true
                        onExpandEnd(true)
                        notifyStatusChanged()
                        val params = expandContainer.layoutParams
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        // Closing nested sections happens only after this one has fully opened.
                        if (shouldCloseChildren()) {
                            closeAllChildren(expandContainer)
                        }
                    }

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        onExpandStart(true)
                    }
                })
                addUpdateListener { animation: ValueAnimator ->
                    val animatedValue = animation.animatedValue as Int
                    val params = expandContainer.layoutParams
                    params.height = animatedValue
                    expandContainer.layoutParams = params
                    requestLayout()
                }
            }
        return expandAnimator
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    fun notifyStatusChanged() {
        statusListener?.onChanged(expanded)
    }

    /**
     * Changes only the flag: visibility stays as it is and no listener is called.
     */
    fun setExpand(expand: Boolean) {
        expanded = expand
    }

    fun setOnStatusChangedListener(listener: OnStatusChangedListener?) {
        statusListener = listener
    }

    /**
     * Jumps straight to the given state with no animation and no listener call.
     */
    fun setStatusNoAnim(expand: Boolean) {
        val vis = if (expand) View.VISIBLE else View.GONE
        expandContainer.visibility = vis
        expanded = expand
    }

    fun interface OnStatusChangedListener {
        fun onChanged(status: Boolean)
    }

    companion object {
        const val TAG = "ExpandViewWithHeader"
    }
}
