/*
 * Decides whether an activity may post notifications and passes the activity to
 * onPermissionGranted or onPermissionDenied. On API 33 and later it checks the runtime permission
 * it is given; on older versions it asks NotificationManagerCompat. The firstTime field keeps
 * state across calls on one instance, so only the first denied call without a rationale starts a
 * system request.
 */
package com.alibaba.aliyun.component.test

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

class Android13Test {
    fun requestNotificationPermission(activity: Activity, permissions: String) {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(activity, permissions) == PackageManager.PERMISSION_DENIED) {
                // 需要展示权限说明时不做处理；否则首次直接申请，之后视为已被拒绝
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions)) {
                    // requestPermissions returns Unit, so also runs only after the request is sent
                    // and then clears firstTime; request code 100 comes back with the result to
                    // the activity's onRequestPermissionsResult.
                    if (firstTime) ActivityCompat.requestPermissions(activity, arrayOf(permissions),
                        100).also {
                        firstTime = false
                    } else {
                        onPermissionDenied(activity)
                    }
                }
            } else {
                onPermissionGranted(activity)
            }
        } else {
            if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                onPermissionDenied(activity)
            } else {
                onPermissionGranted(activity)
            }
        }
    }

    fun onPermissionGranted(activity: Activity) {
    }

    fun onPermissionDenied(activity: Activity) {
    }

    var firstTime = true

}
