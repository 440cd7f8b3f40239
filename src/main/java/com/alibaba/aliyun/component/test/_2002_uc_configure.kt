/*
 * Registers a test entry, index 2002 in group "WV配置设置", whose click builds an AliyunWVUCWebview
 * and shows a toast naming the web core type it reports.
 */
package com.alibaba.aliyun.component.test

import android.view.View
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview
import com.alibaba.android.testentry.DefaultTestCase
import com.alibaba.android.testentry.annotation.UITestCase

@UITestCase(index = 2002, groupName = "WV配置设置", isOn = true)
class _2002_uc_configure: DefaultTestCase() {
    override fun getName(): String {
        return "Windvane内核类型"
    }

    var webView : AliyunWVUCWebview? = null
    override fun onClickDelegate(v: View?) {
        // A new webview is built on each click and replaces the previous reference in webView.
        webView?.destroy()
        webView = AliyunWVUCWebview(context)
        // Type 3 gives the UC-core toast and 2 the system-core toast; any other value falls
        // through to the unknown toast.
        if (webView?.currentViewCoreType == 3) {
            AliyunUI.showToast("Windvane 使用UC内核!")
        } else if (webView?.currentViewCoreType == 2) {
            AliyunUI.showToast("Windvane 使用系统内核!")
        } else {
            AliyunUI.showToast("Windvane 内核未知")
        }
    }
}
