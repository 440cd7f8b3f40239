// Stand-in for the update SDK's downloaded-APK cache (com.taobao.update.apk.cache.ApkCacheHolder): the stand-in task
// downloads nothing, so there is nothing to clear.
package com.taobao.update.apk.cache;

public class ApkCacheHolder {
    public static class ApkUpdateCache {
        public static void clear(String version) {
        }
    }
}
