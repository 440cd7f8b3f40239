// Stand-in for the app center's offline-version switches of mini apps. No app is switched to an
// offline version here, so there is nothing to remove.
package com.alipay.mobile.nebula.appcenter.util;

public class TinyOfflineVerUtils {
    public static void removeToOfflineConfig(String appId) {
    }
}
