// Stand-in for the map component's report controller, which reports a map JS API's failures to the host's monitor
// (none here): the failure goes to the log.
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class ReportController {
    public void reportJsApiError(String api, int code, String message) {
        RVLogger.w("RVEmbedMapView", api + " failed: " + code + " " + message);
    }

    public void reportLocation(boolean success) {
        RVLogger.d("RVEmbedMapView", "location " + (success ? "found" : "failed"));
    }

    public void reportLocationTime(long millis) {
        RVLogger.d("RVEmbedMapView", "location took " + millis + " ms");
    }
}
