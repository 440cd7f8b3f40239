/*
 * Callback carrying one success value or one failure value, passed through Distributor.process.
 */
package com.alibaba.android.galaxy.facade;

/**
 * 处理（处理器/组件）结果返回接口
 */
public interface ICallback {

    void onSuccess(Object result);

    void onFail(Object error);

}
