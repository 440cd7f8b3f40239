// Stand-in for the safe-mode SDK's report hook (com.tmall.interfae.ISafeModeReporter).
package com.tmall.interfae;

import android.content.Context;

public interface ISafeModeReporter {
    void report(Context context, String errorCode, String errorMsg);
}
