// Stand-in for the mini-app kernel's trace section names: the app start phases the container opens and closes.
package com.alibaba.ariver.kernel.common.utils;

public final class RVTraceKey {
    public static final String RV_appPhase_processInit = "RV_appPhase_processInit";
    public static final String RV_appPhase_uICreate = "RV_appPhase_uICreate";
    public static final String RV_appPhase_waitLoadApp = "RV_appPhase_waitLoadApp";

    private RVTraceKey() {
    }
}
