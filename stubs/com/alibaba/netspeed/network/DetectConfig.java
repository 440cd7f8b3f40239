// Stand-in for the network diagnosis SDK's DetectConfig: what every probe is told (task, target, limits, callback).
package com.alibaba.netspeed.network;

import org.json.JSONObject;

public class DetectConfig {
    public String taskId;
    public String domain;
    public int maxTimes;
    public int timeout;
    public int interval;
    public int prefer;
    public String src;
    public DetectCallback callback;
    public Object context;
    public boolean combineCallback;
    public boolean multiplePortsDetect;
    public boolean enablePolicyCallback;
    public Object policyContext;
    public JSONObject detectExtension;
    public FlowNode flowNode;

    public DetectConfig(String taskId, String domain, int maxTimes, int timeout, DetectCallback callback, Object context) {
        this.taskId = taskId;
        this.domain = domain;
        this.maxTimes = maxTimes;
        this.timeout = timeout;
        this.callback = callback;
        this.context = context;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setMultiplePortsDetect(boolean multiplePortsDetect) {
        this.multiplePortsDetect = multiplePortsDetect;
    }
}
