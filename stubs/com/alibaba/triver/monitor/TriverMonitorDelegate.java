// Stand-in for the mini-app kit's sender of performance records and error reports to the crash/monitor SDK, which is
// absent: each is written to the kernel's log instead.
package com.alibaba.triver.monitor;

import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class TriverMonitorDelegate implements IPandESender {
    @Override
    public void sendErr(Context context, ErrorReport report) {
        RVLogger.e("TriverMonitorDelegate", "error report " + report);
    }

    @Override
    public void sendPerf(String topicPath, String data) {
        RVLogger.d("TriverMonitorDelegate", topicPath + " " + data);
    }
}
