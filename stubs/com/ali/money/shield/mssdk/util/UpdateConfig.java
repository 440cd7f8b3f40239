// Stand-in for the device-security SDK's remote config update: no config server here, the stored settings stay.
package com.ali.money.shield.mssdk.util;

import android.content.Context;

public class UpdateConfig {
    public static void updateConfig(Context context) {
        LogUtil.info("MS-SDK", "no config server: stored settings kept");
    }
}
