/*
 * Integer constants shared by the device manager: status results for DeviceStatusCallback, the
 * request code for the device manager page, and message-type and cancel codes. Values 1 to 3 come
 * from parseDeviceStatus, 4 and 5 from parseMasterDeviceStatus, and -1 marks failure.
 */
package com.taobao.android.verification.devicemanager;

public class DeviceStatus {
    /**
     * 普通设备
     */
    public static final int NORMAL_DEVICE = 1;

    /**
     * 信任设备
     */
    public static final int TRUST_DEVICE = 2;

    /**
     * 主设备
     */
    public static final int MASTER_DEVICE = 3;

    /**
     * 主设备存在
     */
    public static final int MASTER_DEVICE_EXIST = 4;

    /**
     * 主设备不存在
     */
    public static final int MASTER_DEVICE_NONEXIST = 5;

    /**
     * 取消设备变更
     */
    public static final int CANCEL_DELETE = 1003;

    /**
     * 取消普通登录验证
     */
    public static final int CANCEL_NORMAL = 1002;

    /**
     * 异常情况
     */
    public static final int EXCEPTION = -1;

    /**
     * 打开设备管理界面
     */
    public static final int OPEN_DEVICE_MANAGER_REQUEST_CODE = 1001;

    /**
     * 登录前认证
     */
    public static final int MESSAGE_TYPE_VERIFY = 11;

    /**
     * 主设备变更
     */
    public static final int MESSAGE_TYPE_MASTER_DEVICE_CHANGED = 12;

    /**
     * 登录验证
     */
    public static final int MESSAGE_TYPE_LOGIN_CONFIRM = 13;
}
