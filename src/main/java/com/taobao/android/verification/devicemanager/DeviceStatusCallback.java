/*
 * Receives one DeviceStatus value, including EXCEPTION when the request fails.
 */
package com.taobao.android.verification.devicemanager;

public interface DeviceStatusCallback {
    void getStatus(int status);
}
