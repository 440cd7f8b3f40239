package com.alibaba.aliyun.component.rules.processors;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * No-op hook called before a notification channel is created.
 */
public final class ChannelPrepareHelper {

    @TargetApi(Build.VERSION_CODES.O)
    public static void prepare() {

    }
}
