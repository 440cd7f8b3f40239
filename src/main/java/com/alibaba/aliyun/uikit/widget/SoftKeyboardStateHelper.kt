/*
 * Detects whether the soft keyboard is shown by comparing the root view's height with the window's
 * visible display frame on every global layout pass. The helper registers itself with the view
 * tree observer as soon as it is built and keeps an opened flag. It notifies the added listeners
 * only when that flag flips, and it passes the measured height when the keyboard opens.
 */
package com.alibaba.aliyun.uikit.widget

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import java.util.LinkedList
import kotlin.jvm.JvmOverloads

/**
 * The initial isSoftKeyboardOpened value decides which transition the first layout pass can
 * report.
 */
@Suppress("unused")
class SoftKeyboardStateHelper @JvmOverloads constructor(
    activityRootView: View,
    /**
     * 是否打开
     */
    var isSoftKeyboardOpened: Boolean = false
) : ViewTreeObserver.OnGlobalLayoutListener {

    private val rootView: View = activityRootView
    private val listeners: MutableList<SoftKeyboardStateListener?> = LinkedList()
    /**
     * Set on each opening and kept after closing, so the getter returns the most recent opening
     * height.
     */
    private var lastSoftKeyboardHeightInPx = 0

    override fun onGlobalLayout() {
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        // Example: a 2000 px root with a visible frame from 0 to 1200 gives 800, which is above
        // 150 and reports the keyboard opened with height 800.
        val heightDiff = rootView.rootView.height - (r.bottom - r.top)
        // A difference of exactly 150 matches neither branch, so the state stays the same and
        // nothing is sent.
        if (!isSoftKeyboardOpened && heightDiff > 150) { // if more than 150 pixels, its probably a keyboard...
            isSoftKeyboardOpened = true
            notifySoftKeyboardOpened(heightDiff)
        } else if (isSoftKeyboardOpened && heightDiff < 150) {
            isSoftKeyboardOpened = false
            notifySoftKeyboardClosed()
        }
    }

    /**
     * Runs after rootView is assigned, because the property declarations above are initialized
     * first.
     */
    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun addSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
        listeners.add(listener)
    }

    /**
     * 移除监听器
     */
    fun removeSoftKeyboardStateListener(listener: SoftKeyboardStateListener?) {
        listeners.remove(listener)
    }

    private fun notifySoftKeyboardOpened(keyboardHeightInPx: Int) {
        lastSoftKeyboardHeightInPx = keyboardHeightInPx
        for (listener in listeners) {
            listener?.onSoftKeyboardOpened(keyboardHeightInPx)
        }
    }

    /**
     * 键盘关闭时
     */
    private fun notifySoftKeyboardClosed() {
        for (listener in listeners) {
            listener?.onSoftKeyboardClosed()
        }
    }

    fun getLastSoftKeyboardHeightInPx(): Int {
        return lastSoftKeyboardHeightInPx
    }

    interface SoftKeyboardStateListener {
        /**
         * 打开并返回键盘高度
         */
        fun onSoftKeyboardOpened(keyboardHeightInPx: Int)

        /**
         * 关闭键盘
         */
        fun onSoftKeyboardClosed()
    }
}
