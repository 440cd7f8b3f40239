// Stand-in for the container's tech log: a record goes to android.util.Log (no upload here).
package com.alipay.mobile.nebula.log;

import android.util.Log;

public final class H5LogUtil {
    private H5LogUtil() {
    }

    public static void logNebulaTech(H5LogData data) {
        Log.i("NebulaTech", String.valueOf(data));
    }
}
