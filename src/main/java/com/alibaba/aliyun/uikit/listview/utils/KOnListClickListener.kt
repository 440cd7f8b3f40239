/*
 * A click listener bound to one list item that passes the clicked view's id and that item to a
 * subclass handler.
 */
package com.alibaba.aliyun.uikit.listview.utils

import android.view.View

abstract class KOnListClickListener<T>(private val item: T) : View.OnClickListener {
    override fun onClick(view: View) {
        handleViewClick(view.id, item)
    }

    abstract fun handleViewClick(viewId: Int, t: T)
}
