// Stand-in for the device-score SDK's global context holder (com.ali.alihadeviceevaluator.util.Global).
package com.ali.alihadeviceevaluator.util;

import android.app.Application;

public final class Global {
    public static Application context;

    private Global() {
    }
}
