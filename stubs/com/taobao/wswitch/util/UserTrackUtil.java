// Stand-in for the config-switch SDK's tracking (com.taobao.wswitch.util.UserTrackUtil): failures go to the platform log.
package com.taobao.wswitch.util;

import android.util.Log;

public class UserTrackUtil {
    public static void commitFail(String point, String key, Object extra) {
        Log.w("wswitch", point + " " + key);
    }
}
