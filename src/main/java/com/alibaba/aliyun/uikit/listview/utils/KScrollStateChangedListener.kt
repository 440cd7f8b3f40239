/*
 * Declares a callback that receives an AbsListView and its new scroll state.
 */
package com.alibaba.aliyun.uikit.listview.utils

import android.widget.AbsListView

internal interface KScrollStateChangedListener {
    fun onScrollStateChanged(absListView: AbsListView?, scrollState: Int)
}
