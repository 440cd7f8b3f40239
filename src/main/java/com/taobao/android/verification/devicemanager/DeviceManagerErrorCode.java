/*
 * Integer failure codes that the device manager component passes to onFail, from 1001 to 1008. The
 * component also forwards verification error codes unchanged and sends -1 when fetching the
 * add-device page fails.
 */
package com.taobao.android.verification.devicemanager;

public class DeviceManagerErrorCode {

    /**
     * 操作已取消
     */
    public static final int CANCELED = 1001;

    /**
     * 没有通过验证
     */
    public static final int UNPASSED = 1002;

    /**
     * 网络异常
     */
    public static final int NETWORK_EXCEPTION = 1003;

    /**
     * 服务器异常
     */
    public static final int SERVER_EXCEPTION = 1004;

    /**
     * 传入的context为空
     */
    public static final int CONTEXT_IS_NULL = 1005;

    /**
     * token为空
     */
    public static final int TOKEN_IS_NULL = 1006;

    /**
     * SDK所需verification为空
     */
    public static final int VERIFICATION_IS_NULL = 1007;

    /**
     * 没有调用verification的setVerification方法
     */
    public static final int VERIFICATION_NOT_SET = 1008;

}
