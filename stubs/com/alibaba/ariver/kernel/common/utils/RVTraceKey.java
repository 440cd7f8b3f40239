// Stand-in for the mini-app kernel's trace section names: the prepare's phases and the app's process start.
package com.alibaba.ariver.kernel.common.utils;

public final class RVTraceKey {
    private RVTraceKey() {
    }

    public static final String RV_preparePhase_setup = "RV_preparePhase_setup";
    public static final String RV_preparePhase_update = "RV_preparePhase_update";
    public static final String RV_preparePhase_offline = "RV_preparePhase_offline";
    public static final String RV_appPhase_processInit = "RV_appPhase_processInit";
}
