/*
 * Reports whether the app may post notifications and opens the system screen that changes this.
 * The screen is chosen by Android version, and the app details page is tried if the first launch
 * fails.
 */
package com.alibaba.aliyun.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the app may post notifications, and the way to the system screen that changes it.
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the app's notification settings, or its details page where that screen is missing. */
    public static void openNotificationSetting(Context context) {
        Intent intent;
        // From Android 8.0 (O) the per-app notification screen takes the package as an extra;
        // earlier versions get the details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // A context that is not an Activity, such as the application, needs NEW_TASK to start an
        // activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Any launch failure retries with the details page in a new task; an exception from
            // this second start propagates to the caller.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }

    /**
     * Same result as openNotificationSetting.
     */
    public static void openNotification(Context context) {
        openNotificationSetting(context);
    }
}
