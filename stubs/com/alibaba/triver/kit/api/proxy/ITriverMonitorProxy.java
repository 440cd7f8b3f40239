// Stand-in for the mini-app kit's monitor contract: page tracking (appear, disappear, names, properties, hits) and the
// per-app performance record (stages with their times, data, events) and error reports. The kit's implementation is
// `inside/impl/TriverMonitorProxyImpl`.
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

public interface ITriverMonitorProxy extends Proxiable {
    boolean pageAppear(Object page);

    boolean pageDisappear(Object page);

    void addData2Performance(App app, String name, String data);

    void addStagePerformance(App app, String name);

    void addStagePerformance(App app, String name, long timestamp);

    default void addDatas2Performance(App app, String name, Map<String, String> datas) {
    }

    default void addEvent2Performance(App app, String name, Map<String, String> data) {
    }

    default void error(String errorType, String errorAggregationCode, String errorDetail, Map<String, Object> commonData,
                       Map<String, Object> extData) {
    }

    default boolean skipPage(Object page) {
        return false;
    }

    default boolean updatePageName(Object page, String name) {
        return false;
    }

    default boolean updatePageUrl(Object page, String url) {
        return false;
    }

    default boolean updatePageProperties(Object page, Map<String, String> properties) {
        return false;
    }

    default boolean updateNextPageProperties(Object page, Map<String, String> properties) {
        return false;
    }

    default boolean updatePageUtparam(Object page, String utparam) {
        return false;
    }

    default boolean updateNextPageUtparam(Object page, String utparam) {
        return false;
    }

    default boolean controlHit(String pageName, Map<String, String> properties) {
        return false;
    }

    default boolean customAdvance(String eventId, String pageName, String arg1, String arg2, String arg3,
                                  Map<String, String> properties) {
        return false;
    }

    default boolean customAdvance(String eventId, String pageName, String arg1, String arg2, String arg3,
                                  Map<String, String> properties, Map<String, Object> args) {
        return false;
    }
}
