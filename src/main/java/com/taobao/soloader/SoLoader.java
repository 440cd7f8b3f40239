/*
 * Loads native libraries, first through a per-library SoSource that the ConfigManager singleton
 * supplies when the loader is switched on, then optionally through the system loader. init gives
 * the Application to ConfigManager once, and loadSo, findSoPath and processUpdateData all use that
 * same singleton. Outcomes go to an optional LoadSoCallBack, with failure details in a
 * SoLoaderError built from SoLoaderConstants templates.
 */
package com.taobao.soloader;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import dalvik.system.PathClassLoader;

import java.io.File;

public class SoLoader {

    public static final String TAG = "SoLoader";

    /**
     * Set by init before ConfigManager's init runs, so later calls return early even if that first
     * init threw.
     */
    public static volatile boolean init = false;

    public interface LoadSoCallBack {
        void onSucceed();

        void onFailed(SoLoaderConstants.SoLoaderError error);

    }

    /**
     * Logs under TAG before the null check, so failures are logged even without a callback.
     */
    public static void Failed(LoadSoCallBack loadSoCallBack, SoLoaderConstants.SoLoaderError error) {
        Log.e(TAG, error.msg);
        if (loadSoCallBack != null) {
            loadSoCallBack.onFailed(error);
        }
    }

    /**
     * Any outcome other than the SUCCESS instance from the source falls through to the system
     * fallback, including no source, the loader being switched off or a caught Throwable. Failed
     * gets the last error only if that fallback also fails or is skipped. An unknown name "foo"
     * without fallback yields SO_CONFIG_NOT_EXISTED with msg "foo " plus the template text.
     */
    public static void loadSo(String soName, boolean fallbackToSystem, LoadSoCallBack loadSoCallBack) {
        SoLoaderConstants.SoLoaderError error = SoLoaderConstants.ERROR.copy();
        try {
            if (ConfigManager.getInstance().use_so_loader()) {
                SoSource source;
                if ((source = ConfigManager.getInstance().getSoSource(soName)) != null) {
                    error = source.loadLibrary();
                    // This is an identity comparison, so only the SUCCESS instance itself counts
                    // as success.
                    if (error == SoLoaderConstants.SUCCESS) {
                        Succeed(loadSoCallBack);
                        Monitor.CommitLoadSoSucceed(soName);
                        return;
                    } else {
                        Monitor.CommitLoadSoFailed(soName, String.valueOf(error.errorCode), error.msg);
                    }
                } else {
                    // Only a name known to the config but with no source is reported to Monitor.
                    if (ConfigManager.getInstance().hasSo(soName)) {
                        error = SoLoaderConstants.SO_FILE_NOT_PREPARED.copy();
                        Monitor.CommitLoadSoFailed(soName, String.valueOf(error.errorCode), error.msg);
                    } else {
                        error = SoLoaderConstants.SO_CONFIG_NOT_EXISTED.copy();
                    }
                    error.msg = soName + " " + error.msg;
                }
            } else {
                error = SoLoaderConstants.OFF.copy();
                LogUtils.e(error.msg);
            }
        } catch (Throwable throwable) {
            // Replaces the message instead of appending to it; the errorCode stays whatever the
            // error held when the throw happened.
            error.msg = SoLoaderUtils.getStackTrace(throwable);
            LogUtils.e(error.msg);
        }
        if (fallbackToSystem) {
            try {
                System.loadLibrary(soName);
                Succeed(loadSoCallBack);
                return;
            } catch (Throwable throwable) {
                // Appended, so the message keeps both failure causes.
                error.msg += SoLoaderUtils.getStackTrace(throwable);
                LogUtils.e(error.msg);
            }
        }
        Failed(loadSoCallBack, error);
    }

    public static void Succeed(LoadSoCallBack loadSoCallBack) {
        if (loadSoCallBack != null) {
            loadSoCallBack.onSucceed();
        }
    }

    public static void load(String soPath, LoadSoCallBack loadSoCallBack) {
        try {
            System.load(soPath);
        } catch (Throwable throwable) {
            SoLoaderConstants.SoLoaderError error = SoLoaderConstants.ERROR.copy();
            error.msg = SoLoaderUtils.getStackTrace(throwable);
            Failed(loadSoCallBack, error);
            LogUtils.e(error.msg);
            return;
        }
        Succeed(loadSoCallBack);
    }

    public static void loadLibrary(String soName, LoadSoCallBack loadSoCallBack) {
        loadSo(soName, true, loadSoCallBack);
    }

    public static void init(final Application application) {
        if (init) {
            return;
        }
        if (application == null) {
            LogUtils.e("soLoader init failed cause app is null");
            return;
        }
        init = true;
        SoLoaderUtils.calTime(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().init(application);
            }
        }, "soLoader init");
    }

    /**
     * Returns, in order, the configured source's soPath, then the class loader's findLibrary path
     * if that file exists, then lib/<rebuilt name> beside the cache directory. With cache dir
     * /data/x/cache and "foo", the last step checks /data/x/lib/libfoo.so. If all of these fail,
     * it returns the class loader's path, which may be null or name a missing file.
     */
    public static String findSoPath(String soName) {
        ConfigManager manager = ConfigManager.getInstance();
        if (manager.use_so_loader() && manager.hasSo(soName)) {
            SoSource source = manager.getSoSource(soName);
            if (source != null) {
                return source.soPath();
            }
        }
        String soPath = null;
        try {
            ClassLoader classLoader = SoLoader.class.getClassLoader();
            if (classLoader instanceof PathClassLoader) {
                soPath = ((PathClassLoader) classLoader).findLibrary(soName);
                if (soPath != null) {
                    File so = new File(soPath);
                    if (so.exists()) {
                        return soPath;
                    }
                }
            }
            soName = SoLoaderUtils.reBuildSoName(soName);
            String filePath = ConfigManager.getInstance().getCacheDir();
            if (!TextUtils.isEmpty(filePath) && filePath.contains("/cache")) {
                String libPath = filePath.replace("/cache", "/lib");
                File so = new File(libPath, soName);
                if (so.exists()) {
                    return so.getAbsolutePath();
                }
            }

        } catch (Throwable throwable) {
            LogUtils.throwAble(throwable);
        }
        return soPath;
    }

    public static void processUpdateData(String data) {
        ConfigManager.getInstance().processUpdateData(data);
    }

    public static void processUpdateData(JSONObject jsonObject) {
        ConfigManager.getInstance().processUpdateData(jsonObject);
    }
}
