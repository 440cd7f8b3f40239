/*
 * Callback with one success path and one failure path that carries an error code and description.
 */
package com.taobao.android.verification.devicemanager;

/**
 * 可信设备集合业务回调接口
 */

public interface DeviceManagerCallback {
    void onSuccess();
    void onFail(int errorCode, String errorDesc);
}
