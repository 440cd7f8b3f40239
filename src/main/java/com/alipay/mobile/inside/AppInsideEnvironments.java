/*
 * Keeps one mutable environment record per caller UID in a static map, created lazily by
 * getInstance(callerUid). notifyEnvironmentsUpdate marks a UID as the current one and copies that
 * record's device ID, host app ID and product ID into the log context as extended parameters. The
 * no-argument getInstance and isAppInsideCarMode read through that current UID. Fields must be
 * filled before notifying, because the log values are copied at notify time and are not refreshed
 * when fields change later.
 */
package com.alipay.mobile.inside;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;

/**
 * Environments of app inside
 */
@Keep
public class AppInsideEnvironments {
    public static final int LOGIN_MODE_NOT_SHOW_BUTTON = 0;
    public static final int LOGIN_MODE_SHOW_BUTTON_WITH_AVATAR = 1;

    // 扩展日志的 Key 值定义
    private static final String AROME_EXT_LOG_INFO_KEY_PRODUCTID = "arome_productid";
    private static final String AROME_EXT_LOG_INFO_KEY_DEVICEID = "arome_deviceid";
    private static final String AROME_EXT_LOG_INFO_KEY_HOSTAPPID = "arome_hostappid";

    // 不同 UID 对应的环境数据
    private static HashMap<String, AppInsideEnvironments> mEnvironmentsHashMap = new HashMap<>();

    // 是否为快速启动模式
    public boolean isFastLaunchMode = false;

    // 上一次设置环境的 UID，用于 getInstance() 无参数获取单例
    private static String sLastCallerUid;

    /**
     * Returns the same object for repeated calls with one UID. The first call for a UID creates an
     * empty record and stores it. The method is synchronized with notifyEnvironmentsUpdate so the
     * map is not changed concurrently.
     */
    public static synchronized @NonNull AppInsideEnvironments getInstance(@NonNull String callerUid) {
        AppInsideEnvironments instance = mEnvironmentsHashMap.get(callerUid);
        if (instance == null) {
            instance = new AppInsideEnvironments();
            mEnvironmentsHashMap.put(callerUid, instance);
        }
        return instance;
    }

    /**
     * Returns null until notifyEnvironmentsUpdate has run at least once. After that it delegates
     * to the keyed overload, which creates an empty record if none exists for the current UID.
     */
    public static @Nullable AppInsideEnvironments getInstance() {
        String callerUid = sLastCallerUid;
        if (callerUid == null) {
            return null;
        }

        return getInstance(callerUid);
    }

    public static synchronized void notifyEnvironmentsUpdate(String callerUid) {
        sLastCallerUid = callerUid;

        // 刷新扩展日志
        setExtLogInfo();
    }

    /**
     * With no record for the current UID, all three keys are set to empty strings. Otherwise
     * productId is written as its decimal string, for example 12 becomes "12".
     */
    private static void setExtLogInfo() {
        AppInsideEnvironments environments = mEnvironmentsHashMap.get(sLastCallerUid);

        LoggerFactory.getLogContext().putBizExternParams(AROME_EXT_LOG_INFO_KEY_DEVICEID,
                environments == null ? "" : environments.deviceId);
        LoggerFactory.getLogContext().putBizExternParams(AROME_EXT_LOG_INFO_KEY_HOSTAPPID,
                environments == null ? "" : environments.hostAppId);
        LoggerFactory.getLogContext().putBizExternParams(AROME_EXT_LOG_INFO_KEY_PRODUCTID,
                environments == null ? "" : String.valueOf(environments.productId));

    }

    // ProductId of app inside
    public long productId;
    // Device Id
    public String deviceId;
    // Name of hardware where app inside is running.
    public String hardwareName;
    // Type of hardware where app inside is running.
    public int hardwareType;

    // packageName of app inside
    public String packageName;

    // 登录模式
    public int loginMode;
    // 托管宿主应用ID
    public String hostAppId;

    // 判断是否是车机插入应用逻辑
    public static boolean isAppInsideCarMode() {
        // Only hardware type 1 counts as car mode. With no current UID the result is false.
        return AppInsideEnvironments.getInstance() != null && AppInsideEnvironments.getInstance().hardwareType == 1;
    }
}
