// Stand-in for the APM's heap-dump manager (a heap-dump engine): no heap is dumped here.
package com.alipay.android.phone.mobilesdk.apm.resource.watcher;

import android.content.Context;

public class DumpHprofManager {
    public DumpHprofManager(Context context) {
    }
}
