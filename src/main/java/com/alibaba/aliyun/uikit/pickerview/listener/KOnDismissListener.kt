/*
 * Callback that KBasePickerView.dismissImmediately calls with itself after removing its view.
 */
package com.alibaba.aliyun.uikit.pickerview.listener

import com.alibaba.aliyun.uikit.pickerview.view.KBasePickerView

interface KOnDismissListener {
    fun onDismiss(o: KBasePickerView)
}
