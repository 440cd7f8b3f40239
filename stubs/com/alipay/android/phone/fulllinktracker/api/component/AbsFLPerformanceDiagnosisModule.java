// Stand-in for the full-link tracker's performance diagnosis module base: attached with its id, told of a cluster's
// app start, framework end, page start/end, stubs and costs, asked for its report.
package com.alipay.android.phone.fulllinktracker.api.component;

import com.alipay.android.phone.fulllinktracker.api.data.FLPage;

public abstract class AbsFLPerformanceDiagnosisModule {
    private String diagnosisId;

    public void attach(String diagnosisId) {
        this.diagnosisId = diagnosisId;
    }

    public String getDiagnosisId() {
        return diagnosisId;
    }

    public void onAppStart(String clusterId, String appId, long time) {
    }

    public void onFrameworkFinished(String clusterId, long time) {
    }

    public void onPageStart(String clusterId, long time) {
    }

    public void onPageEnd(String clusterId, long time, int type) {
    }

    public void onStub(String clusterId, String key, long time) {
    }

    public void onCost(String clusterId, String key, long time) {
    }

    public void onCostStart(String clusterId, String key, long time) {
    }

    public void onCostEnd(String clusterId, String key, long time) {
    }

    public void onCancel(String clusterId, int reason) {
    }

    public void onSetPageInfo(String clusterId, FLPage page) {
    }

    public abstract String onReport(String clusterId);
}
