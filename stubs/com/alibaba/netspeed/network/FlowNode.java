// Stand-in for the network diagnosis SDK's trace node of a probe: the trace and span it belongs to.
package com.alibaba.netspeed.network;

public class FlowNode {
    public String traceId;
    public String spanId;

    public FlowNode(String traceId, String spanId) {
        this.traceId = traceId;
        this.spanId = spanId;
    }
}
