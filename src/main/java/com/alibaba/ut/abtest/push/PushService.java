/*
 * Contract for binding and unbinding the push service client, each returning a boolean.
 */
package com.alibaba.ut.abtest.push;

public interface PushService {

    /**
     * 实例化Push服务客户端
     */
    boolean bindService();

    /**
     * Unbind PUSH客户端
     */
    boolean unbindService();
}
