// Stand-in for the network diagnosis SDK's PolicyDetectCallback: receives the result of a probe that a policy started.
package com.alibaba.netspeed.network;

public interface PolicyDetectCallback {
    int complete(Object policyContext, String result);
}
