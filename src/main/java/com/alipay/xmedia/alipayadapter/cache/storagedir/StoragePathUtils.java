/*
 * Builds up to three storage roots for the media cache, one per path type: the app's internal
 * files dir, the parent of the app-specific external "sdcard" dir, and an "alipay" folder on
 * shared external storage. Each root gets a per-manufacturer group folder appended. The paths are
 * computed once, when getPaths first touches the InnerPath holder, and are kept in a SparseArray
 * keyed by the PATH_ constants. A root that cannot be resolved is stored as null.
 */
package com.alipay.xmedia.alipayadapter.cache.storagedir;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.xmedia.apmutils.cache.CacheDirUtils;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.common.biz.utils.MD5Utils;

import java.io.File;

import lombok.SneakyThrows;

class StoragePathUtils {
    public static final int                 PATH_PRIVATE_INTERNAL       = 1;
    public static final int                 PATH_PRIVATE_SDCARD         = 2;
    public static final int                 PATH_EXTERNAL_SDCARD        = 3;
    private static final String             TAG                         = "AutoStoragePathStrategy";

    private StoragePathUtils() {}

    public static SparseArray<String> getPaths() {
        return InnerPath.mPathArray;
    }

    /**
     * Holder class whose static block runs on the first access to mPathArray. This defers the
     * lookups that need the application context until getPaths is first called.
     */
    private static class InnerPath {
        private static SparseArray<String> mPathArray = new SparseArray<String>(3);

        static {
            mPathArray.put(PATH_EXTERNAL_SDCARD, getPath(PATH_EXTERNAL_SDCARD));
            mPathArray.put(PATH_PRIVATE_INTERNAL, getPath(PATH_PRIVATE_INTERNAL));
            mPathArray.put(PATH_PRIVATE_SDCARD, getPath(PATH_PRIVATE_SDCARD));
        }
    }

    /**
     * @return /sdcard/alipay
     */
    private static File getSdCardPath() {
        File ret;
        try {
            // Any failure from the external storage lookup is swallowed, so this path type
            // resolves to null instead of throwing.
            ret = new File(Environment.getExternalStorageDirectory(), "alipay");
        } catch (Throwable ignored) {
            ret = null;
        }
        return ret;
    }

    /**
     * @return /sdcard/Android/data/<pkgName>/files
     */
    private static File getAndroidDataPath() {
        Context context = AppUtils.getApplicationContext();
        File root = getESRootDirSafe(context);
        // getExternalFilesDir("sdcard") yields a child named sdcard, and its parent directory is
        // returned. Any other result, or a null from the lookup, gives null.
        return root == null ? null : (root.getAbsolutePath().endsWith("sdcard") ? root.getParentFile() : null);
    }

    /**
     * @return /data/data/<pkgName>/files
     */
    private static File getInternalPath() {
        return AppUtils.getApplicationContext().getFilesDir();
    }

    private static File getESRootDirSafe(Context ctx) {
        File ret;
        try {
            // Failures from the external-storage lookup are logged as warnings and turned into
            // null instead of propagating.
            ret = ctx.getExternalFilesDir("sdcard");
        } catch (Throwable throwable) {
            ret = null;
            LoggerFactory.getTraceLogger().warn(TAG, throwable);
        }
        return ret;
    }

    /**
     * We divide dirs by manufacturer.
     *
     * @return GROUP_ID/md5ofManufacturer
     */
    @SneakyThrows
    private static String getMediaGroup() {
        // @SneakyThrows lets any checked exception from the MD5 helper escape without being
        // declared. An empty hash leaves just GROUP_ID; otherwise the hash becomes a subfolder, as
        // in GROUP_ID/<md5>.
        String manufacturer = MD5Utils.getMD5String(Build.getMANUFACTURER());
        return TextUtils.isEmpty(manufacturer) ? CacheDirUtils.GROUP_ID : CacheDirUtils.GROUP_ID + File.separator + manufacturer;
    }

    private static String getPath(int pathType) {
        File parent = null;
        switch (pathType) {
            case PATH_PRIVATE_INTERNAL:
                parent = getInternalPath();
                break;
            case PATH_PRIVATE_SDCARD:
                parent = getAndroidDataPath();
                break;
            case PATH_EXTERNAL_SDCARD:
                parent = getSdCardPath();
                break;
        }

        // An unknown pathType matches no case, so parent stays null and the method returns null,
        // as it does when a root lookup fails.
        File result = parent == null ? null : new File(parent, getMediaGroup());

        String ret = result == null ? null : result.getAbsolutePath();
        LoggerFactory.getTraceLogger().debug(TAG, "pathType>" + pathType + ",path=" + ret);
        return ret;
    }
}
