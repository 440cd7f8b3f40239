// Stand-in for the crash/error reporting SDK's BizErrorReporter: no report server, so a business error is written to the log.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

public class BizErrorReporter {
    private static final BizErrorReporter INSTANCE = new BizErrorReporter();

    public static BizErrorReporter getInstance() {
        return INSTANCE;
    }

    public void send(Context context, BizErrorModule module) {
        Log.w("BizErrorReporter", module.businessType + " " + module.exceptionCode + ": " + module.exceptionDetail, module.throwable);
    }
}
