// Stand-in for the mini-app kit's preload job contract: a named job run at a scheduler point.
package com.alibaba.triver.preload.core;

import java.util.Map;

public interface IPreloadJob<T> {
    String getJobName();

    T preLoad(Map<String, Object> params, PreloadScheduler.PointType pointType);
}
