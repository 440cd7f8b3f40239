/*
 * Declares how the tracker feeds a diagnosis manager: page key, switch, rollback and exception
 * start and end events by page and link id, app start and performance events by cluster id with a
 * real time, plus config updates and page info.
 */
package com.alipay.android.phone.fulllinktracker.internal.diagnosis;

import com.alipay.android.phone.fulllinktracker.api.data.FLConfig;
import com.alipay.android.phone.fulllinktracker.api.data.FLPage;

import java.util.Map;

/** The full-link tracker's diagnosis manager contract, as its manager implements it. */
public interface IDiagnosisManager {
    void updateConfig(FLConfig config);

    void dispatchKey(String key, String pageId, String linkId);

    void dispatchPageSwitch(String pageId, String linkId);

    void rollbackPage(String pageId, String linkId);

    void dispatchPageStartForException(String pageId, String linkId);

    void dispatchPageEndForException(String pageId, String linkId);

    void dispatchStartAppEvent(String clusterId, String appId, long realTime);

    void dispatchPerformanceEvent(int type, String clusterId, String key, long realTime);

    /**
     * Exception results take no argument, while performance results are asked for one cluster id
     * at a time.
     */
    Map<String, Map<String, String>> getDiagnosisManagerResultForException();

    Map<String, String> getDiagnosisManagerResultForPerformance(String clusterId);

    boolean isPerformanceDiagnosisLoaded();

    void addTaskAfterConfigLoaded(DiagnosisTask task);

    void dispatchSetPageInfo(String clusterId, FLPage page);
}
