package com.alibaba.aliyun.tiny;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.triver.DataSyncState;

/**
 * Opens a mini app by its id: the container's address for the app, with the extra data as its start parameters.
 */
public final class MiniProgramLauncher {
    static final String MINI_APP_URL = "https://m.miniapp.example";

    private MiniProgramLauncher() {
    }

    public static void jumpTo(Context context, String appId, Bundle params) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return;
        }
        Uri uri = Uri.parse(MINI_APP_URL).buildUpon().appendQueryParameter("_ariver_appid", appId).build();
        DataSyncState.openApp(context, uri, params == null ? new Bundle() : params);
    }
}
