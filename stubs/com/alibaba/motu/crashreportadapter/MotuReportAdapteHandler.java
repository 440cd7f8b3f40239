// Stand-in for the crash-report adapter's sender: the crash reporter's upload is absent, so a report is written to the
// log (tag "MotuReportAdapter": its business type, code and first argument).
package com.alibaba.motu.crashreportadapter;

import android.content.Context;
import android.util.Log;

public class MotuReportAdapteHandler {
    public void adapter(Context context, AdapterExceptionModule module) {
        String type = module.businessType != null ? module.businessType.name() : module.customizeBusinessType;
        Log.w("MotuReportAdapter", type + " " + module.exceptionCode + " " + module.exceptionArg1);
    }
}
