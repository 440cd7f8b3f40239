/*
 * Two public boolean flags, trustDevice and masterDevice; this is the payload type for both the
 * check-master and get-status responses.
 */
package com.taobao.android.verification.devicemanager.model;

public class DeviceStatusModel {
    public boolean trustDevice;
    public boolean masterDevice;
}
