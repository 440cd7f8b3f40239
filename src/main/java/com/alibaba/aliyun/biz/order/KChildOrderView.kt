/*
 * A LinearLayout that inflates one child-order layout into itself when constructed and exposes its
 * content text views and four row containers as properties. Each property looks up its view by id
 * on first access and keeps the result, so lookups work once the constructor has inflated the
 * layout.
 */
package com.alibaba.aliyun.biz.order

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.aliyun.R

import kotlin.LazyThreadSafetyMode

class KChildOrderView : LinearLayout {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so these properties are meant for single-thread
     * access. If an id is missing from the inflated layout, findViewById returns null and the
     * non-null cast throws on first access.
     */
    val childIdTV: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.child_id_content_textView) as TextView
    }
    val childTypeTV: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.child_type_content_textView) as TextView
    }
    val childNameTV: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.child_name_content_textView) as TextView
    }
    val childContentTV: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.child_content_content_textView) as TextView
    }
    val childNumberTV: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.child_number_content_textView) as TextView
    }
    /**
     * Only the start, end, status and success-date rows expose their container as well as their
     * content view.
     */
    val childStartLL: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.child_start_linearLayout) as LinearLayout
    }
    val childStartTV: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.child_start_content_textView) as TextView
    }
    val childEndLL: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.child_end_linearLayout) as LinearLayout
    }
    val childEndTV: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.child_end_content_textView) as TextView
    }
    val childAmountTV: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.child_amount_content_textView) as TextView
    }
    val childStatusLL: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.child_status_linearLayout) as LinearLayout
    }
    val childStatusTV: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.child_status_content_textView) as TextView
    }
    val childSuccessDateLL: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.child_success_date_linearLayout) as LinearLayout
    }
    val childSuccessDateTV: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.child_success_date_content_textView) as TextView
    }

    @JvmOverloads
    constructor(context: Context) : super(context) {
        val inflater = LayoutInflater.from(context)
        // Passing this as root attaches the layout's children under this view, which the id
        // lookups above depend on.
        inflater.inflate(R.layout.view_hichina_child_order, this)
    }
}
