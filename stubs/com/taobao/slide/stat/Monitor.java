// Stand-in for the slide config SDK's statistics: counts go to the AppMonitor stand-in's counters.
package com.taobao.slide.stat;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class Monitor {
    public static final String MODULE = "slide";

    public static void commitCount(String point, String arg) {
        AppMonitor.Counter.commit(MODULE, point, arg, 1);
    }
}
