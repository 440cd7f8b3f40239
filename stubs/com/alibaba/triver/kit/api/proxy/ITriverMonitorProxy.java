// Stand-in for the mini-app kit's monitor contract: page appear/disappear for page tracking and the per-app
// performance record (stages with their times, data). The kit's implementation is `inside/impl/TriverMonitorProxyImpl`.
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface ITriverMonitorProxy extends Proxiable {
    boolean pageAppear(Object page);

    boolean pageDisappear(Object page);

    void addData2Performance(App app, String name, String data);

    void addStagePerformance(App app, String name);

    void addStagePerformance(App app, String name, long timestamp);
}
