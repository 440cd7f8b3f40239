// Stand-in for the mini-app kernel's performance tracker: an app's stages with their times, data and events, kept
// in memory per app and page address (nothing is reported).
package com.alibaba.ariver.app.api.monitor;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

public interface RVPerformanceTracker extends Proxiable {
    void track(Object app, String url, String stage);

    void track(Object app, String url, String stage, long timestamp);

    void addData2Performance(Object app, String url, String name, String data);

    void addDatas2Performance(Object app, String url, String name, Map<String, String> datas);

    void addEvent2Performance(Object app, String url, String name, Map<String, String> data);
}
