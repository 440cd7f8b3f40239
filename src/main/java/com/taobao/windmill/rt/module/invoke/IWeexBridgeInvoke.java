/*
 * Invokes bridge calls and, through ActivityLifecycleProxy, receives Activity lifecycle callbacks;
 * onDestroy ends its use.
 */
package com.taobao.windmill.rt.module.invoke;

import com.taobao.windmill.rt.module.BridgeMessage;
import com.taobao.windmill.rt.runtime.AppInstance;

public interface IWeexBridgeInvoke extends AppInstance.ActivityLifecycleProxy {

    /**
     * js通知native调用bridge
     **/
    Object invokeBridge(BridgeMessage bridgeMessage);

    void onDestroy();

}
