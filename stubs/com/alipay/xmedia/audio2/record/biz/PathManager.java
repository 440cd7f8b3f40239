// The audio recorder's path helper (absent from the tree), written from the recorder: a record without a
// path is given one in the app's cache folder, named by time and format.
package com.alipay.xmedia.audio2.record.biz;

import android.text.TextUtils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.xmedia.audio2.record.api.APMAudioRecordConfig;

import java.io.File;

public final class PathManager {
    private PathManager() {
    }

    public static void autoModifyPath(APMAudioRecordConfig config) {
        if (TextUtils.isEmpty(config.recordPath)) {
            File dir = new File(LauncherApplicationAgent.getInstance().getApplicationContext().getCacheDir(), "audio");
            dir.mkdirs();
            config.recordPath = new File(dir, System.currentTimeMillis() + "." + config.encoderFormat.toLowerCase()).getAbsolutePath();
        }
    }
}
