// Stand-in for the full-link tracker's exception diagnosis module base: attached with its id, told of page starts and
// ends, asked for its result.
package com.alipay.android.phone.fulllinktracker.api.component;

import com.alipay.android.phone.fulllinktracker.api.data.FLDiagnosisInfo;

import java.util.Map;

public abstract class AbsFLExceptionDiagnosisModule {
    private String diagnosisId;

    public void attach(String diagnosisId) {
        this.diagnosisId = diagnosisId;
    }

    public String getDiagnosisId() {
        return diagnosisId;
    }

    public abstract void onStart(FLDiagnosisInfo info);

    public abstract void onEnd(FLDiagnosisInfo info);

    public abstract Map<String, String> getResult();
}
