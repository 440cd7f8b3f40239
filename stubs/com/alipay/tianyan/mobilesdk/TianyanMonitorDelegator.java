// Stand-in for the monitoring SDK's delegate registry. No monitor raises foreground or background
// events here, so delegates are not kept.
package com.alipay.tianyan.mobilesdk;

import android.content.Context;

public class TianyanMonitorDelegator {
    public interface ClientAutoEventDelegate {
        Object onMonitorForeground(String name, Context context, String extra, long time);

        Object onMonitorBackground(String name, Context context, String extra, long time);
    }

    public static void putClientAutoEventDelegate(String name, ClientAutoEventDelegate delegate) {
    }
}
