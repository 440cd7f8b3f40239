/*
 * Static entry points for trusted-device features. Each call forwards to the
 * DeviceManagerComponent singleton, so every caller shares its state. init stores the verification
 * that the list page runs before it deletes a device. Without it, tapping delete does nothing.
 */
package com.taobao.android.verification.devicemanager;

import android.app.Activity;
import android.content.Context;

import com.taobao.android.verification.IDeviceVerification;

/**
 * 可信设备管理包外提供的接口
 */

public class DeviceManager {
    /**
     * 初始化
     * @param deviceVerification 实现二次验证的接口
     */
    public static void init(IDeviceVerification deviceVerification) {
        DeviceManagerComponent.getInstance().setDeviceVerification(deviceVerification);
    }

    /**
     * 查询当前设备状态
     * @param callback 回调
     */
    public static void getDeviceStatus(DeviceStatusCallback callback) {
        DeviceManagerComponent.getInstance().getDeviceStatus(callback);
    }

    /**
     * 检查可信设备状态
     * @param callback 回调
     */
    public static void checkMasterDeviceStatus(DeviceStatusCallback callback) {
        DeviceManagerComponent.getInstance().checkMasterDeviceStatus(callback);
    }

    /**
     * 启用/关闭可信设备
     * @param context Context 上下文
     * @param enable  true 设置为可信设备 false 取消当前设备为可信设备
     * @param callback 回调
     */
    public static void enableMasterDevice(Context context, final boolean enable, boolean needSms, DeviceManagerCallback callback) {
        // Enabling passes the context and needSms to setMasterDevice. Disabling calls
        // closeMasterDevice, which takes no context, so context goes unused in that case.
        if (enable) {
            DeviceManagerComponent.getInstance().setMasterDevice(context, needSms, callback);
        } else {
            DeviceManagerComponent.getInstance().closeMasterDevice(needSms, callback);
        }
    }

    /**
     * 打开可信设备列表
     */
    public static void openDeviceManagerPage(Activity activity) {
        DeviceManagerComponent.getInstance().openDeviceManagerPage(activity);
    }

    /**
     * 添加可信设备
     */
    public static void addTrustDevice(Context context, DeviceManagerCallback callback) {
        DeviceManagerComponent.getInstance().addTrustDevice(context, callback);
    }
}
