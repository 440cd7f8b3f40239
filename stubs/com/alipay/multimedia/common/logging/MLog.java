// Stand-in for the media SDK's tagged logger: writes to android.util.Log.
package com.alipay.multimedia.common.logging;

import android.util.Log;

public class MLog {
    private final String tag;

    public MLog(String tag) {
        this.tag = tag;
    }

    public void d(String msg) { Log.d(tag, String.valueOf(msg)); }
    public void i(String msg) { Log.i(tag, String.valueOf(msg)); }
    public void e(String msg) { Log.e(tag, String.valueOf(msg)); }
}
