// Stand-in for the CDN cache engine's preload callback: the resources a caller waits for, and news
// of them being ready, of a download starting and of the engine's measures.
package com.alipay.mobile.network.ccdn.api;

import java.util.Set;

public interface PreloadListener extends AsynExecListener<Void> {
    Set<String> getMonitorResources();

    void onResourceReady(Set<String> readyResources);

    void onStartDownloading();

    void onMetrics(String key, String value);
}
