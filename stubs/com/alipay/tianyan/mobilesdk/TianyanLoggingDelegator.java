// Stand-in for the monitoring SDK's delegate contracts (main-thread task diagnosis).
package com.alipay.tianyan.mobilesdk;

public final class TianyanLoggingDelegator {
    private TianyanLoggingDelegator() {
    }

    public interface IMainTaskDiagnosis {
        void startSubSection(String name);

        void endSubSection(String name);
    }
}
