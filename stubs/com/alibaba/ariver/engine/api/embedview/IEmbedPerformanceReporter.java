// Stand-in for the mini-app engine's embed-view performance reporter: the render stages a view reports.
package com.alibaba.ariver.engine.api.embedview;

public interface IEmbedPerformanceReporter {
    void report(String stage, long timeMillis);
}
