// Stand-in for the mini-app worker's remote-debug interceptor contract: whether an app's remote
// debugging is connected, and sending a message to the remote worker.
package com.alipay.mobile.worker.remotedebug;

public interface TinyAppRemoteDebugInterceptor {
    boolean isRemoteDebugConnected(String appId);

    void sendMessageToRemoteWorker(String msg);
}
