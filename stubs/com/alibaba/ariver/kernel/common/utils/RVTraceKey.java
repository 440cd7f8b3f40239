// Stand-in for the mini-app kernel's trace section names: the app start and prepare phases the container opens and closes.
package com.alibaba.ariver.kernel.common.utils;

public final class RVTraceKey {
    public static final String RV_appPhase_processInit = "RV_appPhase_processInit";
    public static final String RV_appPhase_uICreate = "RV_appPhase_uICreate";
    public static final String RV_appPhase_waitLoadApp = "RV_appPhase_waitLoadApp";
    public static final String RV_preparePhase_setup = "RV_preparePhase_setup";
    public static final String RV_preparePhase_update = "RV_preparePhase_update";
    public static final String RV_preparePhase_offline = "RV_preparePhase_offline";

    private RVTraceKey() {
    }
}
