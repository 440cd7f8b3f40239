// Stand-in for the audio/video SDK's AVSDKLog: its log helper, to android.util.Log.
package com.taobao.taobaoavsdk;

import android.util.Log;

public final class AVSDKLog {
    private AVSDKLog() {}

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
