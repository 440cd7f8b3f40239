// Stand-in for the mobile framework's valve description: a task run in a pipeline, its thread name and weight.
package com.alipay.mobile.framework.pipeline;

import com.alipay.mobile.framework.MicroDescription;

public class ValveDescription extends MicroDescription<Object> {
    private String pipelineName;
    private String threadName;
    private int weight;

    public String getPipelineName() {
        return pipelineName;
    }

    public void setPipelineName(String pipelineName) {
        this.pipelineName = pipelineName;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
