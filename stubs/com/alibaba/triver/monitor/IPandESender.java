// Stand-in for the mini-app kit's performance-and-error sender (to the crash/monitor SDK, absent here).
package com.alibaba.triver.monitor;

import android.content.Context;

public interface IPandESender {
    void sendErr(Context context, ErrorReport report);

    /** Sends one performance record (JSON) under its topic path. */
    void sendPerf(String topicPath, String data);
}
