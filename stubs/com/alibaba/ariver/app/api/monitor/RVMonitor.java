// Stand-in for the mini-app kernel's monitor contract: flow, error and performance logs a host records.
package com.alibaba.ariver.app.api.monitor;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

public interface RVMonitor extends Proxiable {
    void flowLog(String event, String msg, String group, String appId, String pageUrl, Map<String, ?> ext);

    void errorLog(String event, String msg, String group, String appId, String pageUrl, Map<String, ?> ext);

    void performanceLog(String msg, String stage, String appId, String pageUrl, Map<String, String> ext);

    void performance(String name, Map<String, Object> values);

    void error(Node node, String code, String subCode, String msg, Map<String, ?> ext, Map<String, ?> track);

    /** A performance record with its common and extra data, stage times and events; a host may leave it unrecorded. */
    default void performance(String topic, Map<String, Object> commonData, Map<String, Object> extData,
                             Map<String, Long> stages, Map<String, Object> events) {
    }
}
