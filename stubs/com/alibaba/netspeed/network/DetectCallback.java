// Stand-in for the network diagnosis SDK's DetectCallback: receives a probe's result as JSON text.
package com.alibaba.netspeed.network;

public interface DetectCallback {
    int complete(Object context, String result);
}
