/*
 * Shows a non-cancelable two-button dialog with the given message. The left button only runs the
 * listener's default behavior, while the right button, tinted with the link color, opens the
 * system app-details settings page for this app so the user can grant permissions there.
 */
package com.alibaba.aliyun.uikit.toolkit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.android.utils.ui.UiKitUtils

/**
 * 权限工具类
 */
object KPermissionUtils {
    /**
     * 弹窗跳转到权限设置界面
     */
    fun gotoOpenPermission(activity: Activity, message: String) {
        val dialog: CommonDialog = CommonDialog.create(activity, null, null, message,
                activity.getString(R.string.action_cancel),
                null, activity.getString(R.string.goto_open), object : CommonDialog.DialogListener() {
            override fun buttonLClick() {
                super.buttonLClick()
            }

            override fun buttonRClick() {
                // The package: scheme with this app's package name tells the settings screen which
                // app's details to show.
                val packageURI: Uri = Uri.parse("package:" + activity.packageName)
                val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                activity.startActivity(intent)
            }
        })
        dialog.setBtnRTextColor(ContextCompat.getColor(activity, R.color.link))
        dialog.setCancelable(false)
        UiKitUtils.showDialogSafe(dialog)
    }
}
