// Stand-in for the device-security SDK's bridge to the security guard: the app key of the env's index and data encryption (the guard stand-in's AES).
package com.ali.money.shield.mssdk.util;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.LocalStaticDataStore;

public class SecurityGuard {
    public static String getAppkey(Context context) {
        int index = GlobalConfig.sEnvMode == GlobalConfig.ENV_DAILY ? GlobalConfig.sDailyIndex : GlobalConfig.sOnlineIndex;
        return new LocalStaticDataStore(context).getAppKeyByIndex(index);
    }

    /** The data encrypted by the guard (the app key is kept only); null when it fails. */
    public static String staticEncrypt(Context context, String appKey, String data) {
        try {
            return SecurityGuardManager.getInstance(context).getDynamicDataEncryptComp().dynamicEncryptDDp(data);
        } catch (SecException e) {
            LogUtil.error("MS-SDK", "staticEncrypt : " + e.getMessage());
            return null;
        }
    }

    public static String staticDecrypt(Context context, String appKey, String text) {
        try {
            return SecurityGuardManager.getInstance(context).getDynamicDataEncryptComp().dynamicDecryptDDp(text);
        } catch (SecException e) {
            LogUtil.error("MS-SDK", "staticDecrypt : " + e.getMessage());
            return null;
        }
    }
}
