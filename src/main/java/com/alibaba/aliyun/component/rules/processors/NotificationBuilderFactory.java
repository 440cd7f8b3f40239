/*
 * Creates a Notification.Builder bound to a channel id, using the constructor that takes one,
 * which exists only from API 26.
 */
package com.alibaba.aliyun.component.rules.processors;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Build;

public final class NotificationBuilderFactory {

    @TargetApi(Build.VERSION_CODES.O)
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

}
