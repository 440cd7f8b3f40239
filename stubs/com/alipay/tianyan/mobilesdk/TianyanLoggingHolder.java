// Stand-in for the monitoring SDK's delegate holder: the main-thread diagnosis set, if any.
package com.alipay.tianyan.mobilesdk;

public final class TianyanLoggingHolder {
    private static final TianyanLoggingHolder INSTANCE = new TianyanLoggingHolder();
    private volatile TianyanLoggingDelegator.IMainTaskDiagnosis mainTaskDiagnosis;

    public static TianyanLoggingHolder getInstance() {
        return INSTANCE;
    }

    public TianyanLoggingDelegator.IMainTaskDiagnosis getMainTaskDiagnosis() {
        return mainTaskDiagnosis;
    }

    public void setMainTaskDiagnosis(TianyanLoggingDelegator.IMainTaskDiagnosis d) {
        mainTaskDiagnosis = d;
    }
}
