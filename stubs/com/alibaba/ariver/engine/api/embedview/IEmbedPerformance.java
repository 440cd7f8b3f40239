// Stand-in for the mini-app engine's embed-view performance contract: a view takes a snapshot ahead and reports
// its render timings to the reporter it is given.
package com.alibaba.ariver.engine.api.embedview;

public interface IEmbedPerformance {
    void triggerPreSnapshot();

    void setPerformanceReporter(IEmbedPerformanceReporter performanceReporter);
}
