// Stand-in for the crash-report adapter's remote-config controller interface (missing from the tree).
package com.alibaba.motu.crashreportadapter;

public interface AdapterController {
    String controllerConfig();
}
