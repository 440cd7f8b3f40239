// Stand-in for the mini-app container's remote-debug exit listener: told when the developer leaves
// remote debugging from the panel or mask.
package com.alipay.mobile.nebulaappproxy.remotedebug.state;

public interface RemoteDebugExitListener {
    void exitRemoteDebug();
}
