/*
 * Inflates the header layout into itself and wires three entries to routes, each tap counted under
 * the current tab tag before navigating. The message area has two states that exclude each other:
 * setMessageCount shows a number or hides it, while showMessagePoint shows only the dot. The owner
 * sets the title and tab tag, and reaches the entry views through the getters.
 */
package com.alibaba.aliyun.biz.home

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.aliyun.R
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.TrackUtils

/**
 * The title bar of the main tabs: the tab title, and the scan, MFA and message entries. The
 * message entry shows the unread count (over 99 as "99+") or just a dot.
 */
class MainHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val title: TextView
    private val scanView: View
    private val mfaView: View
    private val messageView: View
    private val messageCount: TextView
    private val messagePoint: View
    /**
     * Tracking page used until setTabTag is called.
     */
    private var tabTag: String = "Home"

    init {
        LayoutInflater.from(context).inflate(R.layout.view_main_header, this, true)
        title = findViewById<TextView>(R.id.main_header_title)
        scanView = findViewById<View>(R.id.main_header_scan)
        mfaView = findViewById<View>(R.id.main_header_mfa)
        messageView = findViewById<View>(R.id.main_header_message)
        messageCount = findViewById<TextView>(R.id.main_header_message_count)
        messagePoint = findViewById<View>(R.id.main_header_message_point)
        scanView.setOnClickListener { open("Scan", "/app/scan/qr") }
        mfaView.setOnClickListener { open("MFA", "/mfa/home") }
        messageView.setOnClickListener { open("Message", "/message/center") }
    }

    /**
     * Counts the tap under tabTag, then routes to path; when the context is not an Activity the
     * plain context is used to navigate.
     */
    private fun open(control: String, path: String) {
        TrackUtils.count(tabTag, control)
        val activity = context as? Activity
        ARouter.getInstance().build(path).navigation(activity ?: context)
    }

    /** The page name the entries' clicks are counted under. */
    fun setTabTag(tag: String) {
        tabTag = tag
    }

    fun setTitle(text: String?) {
        title.text = text
    }

    fun getScan(): View = scanView

    fun getMfa(): View = mfaView

    fun getMessage(): View = messageView

    /**
     * The dot is hidden first. For example, 150 gives "99+" and 42 gives "42"; zero or a negative
     * count hides the number, so neither count nor dot shows.
     */
    fun setMessageCount(count: Long) {
        messagePoint.visibility = View.GONE
        if (count > 0) {
            messageCount.text = if (count > 99) "99+" else count.toString()
            messageCount.visibility = View.VISIBLE
        } else {
            messageCount.visibility = View.GONE
        }
    }

    /**
     * Widens to Long so both overloads take the same path.
     */
    fun setMessageCount(count: Int) = setMessageCount(count.toLong())

    fun showMessagePoint() {
        messageCount.visibility = View.GONE
        messagePoint.visibility = View.VISIBLE
    }
}
