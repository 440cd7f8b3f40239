/*
 * Creates a ProgressDialog whose one-argument constructor picks the device default dark or light
 * theme from KDarkModeUtil's dark-mode check. The two-argument constructor passes the given theme
 * unchanged.
 */
package com.alibaba.aliyun.uikit.dialog

import android.app.ProgressDialog
import android.content.Context
import com.alibaba.aliyun.uikit.toolkit.KDarkModeUtil

class KProgressDialog : ProgressDialog {

    constructor(context: Context, theme: Int) : super(context, theme)

    constructor(context: Context) : this(context,
            /**
             * 暗黑模式
             */
            if (KDarkModeUtil.isAppDarkMode(context)) {
                ProgressDialog.THEME_DEVICE_DEFAULT_DARK
            } else {
                ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT
            }
    )
}
