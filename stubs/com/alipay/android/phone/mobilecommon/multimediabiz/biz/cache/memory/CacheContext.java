// Stand-in for the multimedia SDK's cache context: its disk cache is a folder "multimedia" in the application's
// cache folder; a key's path is the key's MD5 (hex) in it.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.cache.memory;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.xmedia.common.biz.utils.MD5Utils;

import java.io.File;

public final class CacheContext {
    private static final CacheContext INSTANCE = new CacheContext();
    private final DiskCache diskCache = new DiskCache();

    private CacheContext() {
    }

    public static CacheContext get() {
        return INSTANCE;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public static final class DiskCache {
        public String genPathByKey(String key) {
            File dir = new File(LauncherApplicationAgent.getInstance().getApplicationContext().getCacheDir(), "multimedia");
            return new File(dir, MD5Utils.getMD5String(key)).getAbsolutePath();
        }
    }
}
