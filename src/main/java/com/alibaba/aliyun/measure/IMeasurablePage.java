package com.alibaba.aliyun.measure;

/**
 * IMeasurablePage - 基于此接口，对页面的性能时序埋点
 * <p>
 * 提供两个上报函数：
 * <code>reportTTI</code>
 * <code>reportError</code>
 * </p>
 **/
public interface IMeasurablePage {
    /**
     * Implemented by pages whose load timing is reported; both report calls return a long.
     */
    long reportTTI();

    long reportError(int errorCode, String errorMessage);
}
