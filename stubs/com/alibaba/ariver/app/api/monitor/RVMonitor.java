// Stand-in for the mini-app kernel's monitor contract: flow, error and performance logs a host records.
package com.alibaba.ariver.app.api.monitor;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

public interface RVMonitor extends Proxiable {
    void flowLog(String event, String msg, String group, String appId, String pageUrl, Map<String, Object> ext);

    void errorLog(String event, String msg, String group, String appId, String pageUrl, Map<String, Object> ext);

    /** A performance log line; a host may leave it unrecorded. */
    default void performanceLog(String msg, String stage, String appId, String pageUrl, Map<String, String> ext) {
    }

    /** A named performance value set; a host may leave it unrecorded. */
    default void performance(String name, Map<String, Object> values) {
    }

    void error(Page page, String code, String subCode, String msg, Map<String, Object> ext, Map<String, Object> track);

    /** A page's behaviour event (appear, disappear, custom, page properties); a host may leave it unrecorded. */
    default void behavior(Page page, String type, Map<String, Object> level, Map<String, Object> args,
                          BridgeCallback callback) {
    }

    /** A performance record with its common and extra data, stage times and events; a host may leave it unrecorded. */
    default void performance(String topic, Map<String, Object> commonData, Map<String, Object> extData,
                             Map<String, Long> stages, Map<String, Object> events) {
    }
}
