package com.alibaba.aliyun.tiny;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.triver.DataSyncState;

/**
 * Opens a mini app by its full address (one that carries its {@code _ariver_appid}), as
 * {@link MiniProgramLauncher} does by its id. An empty address opens nothing.
 */
public final class MiniAppLauncher {
    private MiniAppLauncher() {
    }

    public static void jumpTo(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        DataSyncState.openApp(context, Uri.parse(url), new Bundle());
    }
}
