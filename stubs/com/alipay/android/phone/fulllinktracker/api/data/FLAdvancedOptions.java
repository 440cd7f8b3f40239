// Stand-in for the full-link tracker's options: which diagnoses run, and the processor that names their classes and
// draws the gray percentage.
package com.alipay.android.phone.fulllinktracker.api.data;

import java.util.Map;

public class FLAdvancedOptions {
    public boolean useNormalDiagnosis;
    public boolean useExceptionDiagnosis;
    public boolean usePerformanceDiagnosis;
    public DiagnosisProcessor diagnosisProcessor;

    public interface DiagnosisProcessor {
        Map<String, String> getExceptionDiagnosisClassMap();

        Map<String, String> getPerformanceDiagnosisClassMap();

        String getDiagnosisClassByKey(String key);

        boolean isHit(int grayPercent);
    }
}
