/*
 * Resolves model files for business callers in this order: a per-process memory map, an on-disk
 * cache directory, a local original file that is unzipped or copied into that directory, and
 * finally a background download. downloadModelFile drives the flow and reports outcomes through
 * the Callback registered for the bizId. getLocalModelFile does the synchronous lookup and leaves
 * its failure reason in the shared mMMError field. Because getLocalModelFile is synchronized on
 * the instance, callers that need that reason call it and read mMMError while holding the same
 * lock.
 */
package com.alipay.android.phone.multimedia.apmmodelmanager.api;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.multimedia.apmmodelmanager.utils.Executor;
import com.alipay.android.phone.multimedia.apmmodelmanager.utils.FileUtils;
import com.alipay.android.phone.multimedia.apmmodelmanager.utils.Logger;
import com.alipay.android.phone.multimedia.apmmodelmanager.utils.ModelAutoCleanStrategy;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.xmedia.cache.biz.clean.AutoCleanCacheManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModelManager {
    private static final String TAG = "ModelManager";
    private static ModelManager mInstance = null;
    /**
     * Memory map from cloud id to resolved file paths; it is static, yet every constructor call
     * replaces it with an empty map, so building another ModelManager discards entries cached
     * through earlier ones.
     */
    private static Map<String, List<String>> mCache = null;
    /**
     * Result code of the latest getLocalModelFile call; each call resets it at the start, and
     * callers read it right after, under the instance lock.
     */
    private MMError mMMError = MMError.ERROR_NONE;
    private ConcurrentHashMap<String, Callback> mCallbacks = new ConcurrentHashMap<>();

    /**
     * Lazily created shared instance; the constructor is still public, so further instances can be
     * created next to it.
     */
    public static synchronized ModelManager getInstance() {
        if (mInstance == null) {
            mInstance = new ModelManager();
        }
        return mInstance;
    }

    public ModelManager() {
        mCache = new HashMap<String, List<String>>();
        // Registers a cleanup strategy with the shared auto-clean manager, once per construction.
        AutoCleanCacheManager.getIns().addAutoCleanStrategy(new ModelAutoCleanStrategy());
    }

    /**
     * 根据 业务标识+回调 存入一个字典，允许多个业务方使用 ModelManager
     * @param bizId
     * @param callback
     */
    public void addCallback(String bizId, Callback callback) {
        // One callback per bizId: a second registration replaces the first, and an empty bizId is
        // ignored.
        if (!TextUtils.isEmpty(bizId)) {
            mCallbacks.put(bizId, callback);
        }
    }

    /**
     * 从字典中移除回调
     * @param bizId
     */
    public void removeCallback(String bizId) {
        if (!TextUtils.isEmpty(bizId)) {
            mCallbacks.remove(bizId);
        }
    }

    /**
     * @param bizId          使用方的业务标识
     * @param modelCloudId   算法模型资源 id
     * @param checkSum       desCrc32 校验码
     * @param isClean        是否忽略已有缓存 true ：忽略 ； false ：不忽略
     * @return               下载是否成功， 如未获取到则处理失败
     */
    public boolean downloadModelFile(final String bizId, final String modelCloudId, final String checkSum, boolean isClean) {

        // Delegates with null options, which getLocalModelFile replaces with defaults (external
        // directory, no checksum).
        return downloadModelFile(bizId, modelCloudId, checkSum, isClean, null);
    }

    /**
     * @param bizId          使用方的业务标识
     * @param modelCloudId   算法模型资源 id
     * @param desCrc32       desCrc32 校验码
     * @param isClean        是否忽略已有缓存 true ：忽略 ； false ：不忽略
     * @param options        内置或外置目录 true : 内置目录 ；false ：外置目录
     * @return               下载是否成功， 如未获取到则处理失败
     */
    public boolean downloadModelFile(final String bizId, final String modelCloudId, final String desCrc32,
            boolean isClean, Options options) {
        // An empty bizId returns false without notifying anyone, because no callback can be looked
        // up for it.
        if (TextUtils.isEmpty(bizId)) {
            Logger.warn(TAG, "not bizId set");
            return false;
        }
        // Looked up once for the synchronous outcomes; the asynchronous path looks the callback up
        // again when the download ends, so it reaches whichever callback is registered for bizId
        // at that time.
        final Callback callback = mCallbacks.get(bizId);
        if (TextUtils.isEmpty(modelCloudId) || TextUtils
            .isEmpty(desCrc32)) {
            Logger.warn(TAG, "no filedId or md5 set.");
            if(callback != null) {
                callback.onDownloadResult(MMError.ERROR_PARAMS.getCode(), MMError.ERROR_PARAMS.getMsg(), null);
            }
            return false;
        }
        final MMError error;
        final List<String> modelFiles;
        // Resetting, calling and reading mMMError under one lock keeps another thread's lookup
        // from overwriting the error between the call and the read.
        synchronized (this) {
            mMMError = MMError.ERROR_NONE;
            modelFiles = getLocalModelFile(bizId, modelCloudId, desCrc32, isClean, options);
            error = mMMError;
        }
        // An unzip or copy failure ends here with false, and the callback gets a null file list,
        // because getLocalModelFile returns null after setting an error.
        if (error != MMError.ERROR_NONE) {
            if(callback != null) {
                callback.onDownloadResult(error.getCode(), error.getMsg(), modelFiles);
            }
            return false;
        }

        // A non-null list with no error means the model is ready locally: the callback gets code 0
        // on the calling thread, and the method returns true.
        if (modelFiles != null) {
            if(callback != null) {
                callback.onDownloadResult(error.getCode(), error.getMsg(), modelFiles);
            }
            return true;
        }
        // Nothing found locally (null list, no error): true here only means the download was
        // started, and the real outcome arrives later through the callback.
        Executor.executeInBackground(new Runnable() {
            @Override
            public void run() {
                FileUtils.download(bizId, modelCloudId, desCrc32, new FileUtils.DownloadCallback() {
                    @Override
                    public void onFinished(String key) {
                        Callback cb = mCallbacks.get(bizId);
                        // An empty key from the downloader is reported as a download failure.
                        if(TextUtils.isEmpty(key)) {
                            if (cb != null) {
                                cb.onDownloadResult(MMError.ERROR_DOWNLOAD.getCode(), MMError.ERROR_DOWNLOAD.getMsg(), null);
                            }
                            return;
                        }
                        List<String> files;
                        MMError err;
                        synchronized (ModelManager.this) {
                            // Re-runs the lookup with isClean true, so the memory map and cache
                            // directory are skipped and the newly obtained original is unpacked;
                            // the downloader's key replaces modelCloudId for the directory, the
                            // local path and the memory-map entry.
                            files = getLocalModelFile(bizId, key, desCrc32, true, options);
                            err = mMMError;
                        }
                        if (err != MMError.ERROR_NONE) {
                            if(cb != null) {
                                cb.onDownloadResult(err.getCode(), err.getMsg(), null);
                            }
                        } else {
                            // No error but still no files, such as nothing found at the local path
                            // for the key, is reported as a download failure, not success.
                            if (files != null) {
                                if(cb != null) {
                                    cb.onDownloadResult(err.getCode(), err.getMsg(), files);
                                }
                            } else {
                                if (cb != null) {
                                    cb.onDownloadResult(MMError.ERROR_DOWNLOAD.getCode(), MMError.ERROR_DOWNLOAD.getMsg(), null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        Callback cb = mCallbacks.get(bizId);
                        if(cb != null) {
                            // Forwards the downloader's own error code but pairs it with the
                            // generic download-failure message.
                            cb.onDownloadResult(errorCode, MMError.ERROR_DOWNLOAD.getMsg(), null);
                        }
                    }
                });
            }
        });
        return true;
    }

    /**
     * @param bizId
     * @param modelCloudId
     * @param isClean
     * @return
     */
    @Deprecated
    public synchronized List<String> getLocalModelFile(String bizId, String modelCloudId, boolean isClean) {
        // Overload without a checksum: it always returns null and leaves mMMError untouched.
        Logger.warn(TAG, "not used yet");
        return null;
    }

    public synchronized List<String> getLocalModelFile(String bizId, String modelCloudId, String desCrc32, boolean isClean) {
        return getLocalModelFile(bizId, modelCloudId, desCrc32, isClean, null);
    }

    /**
     * Each step that succeeds returns at once. The result is null with mMMError still ERROR_NONE
     * when arguments are missing or no local original exists. It is null with ERROR_UNZIP or
     * ERROR_COPY when unpacking fails.
     */
    public synchronized List<String> getLocalModelFile(String bizId, String modelCloudId, String desCrc32, boolean isClean, Options options) {
        long start = SystemClock.elapsedRealtime();
        List<String> ret = null;
        mMMError = MMError.ERROR_NONE;

        if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(modelCloudId) || TextUtils
            .isEmpty(desCrc32)) {
            Logger.warn(TAG, "no bizId, filedId or md5 set.");
            return ret;
        }
        if (options == null) {
            // Default options have useInternalStorage false and checkSum null, so the external
            // directory is used.
            options = new Options();
        }
        // Changes the caller's Options object, so the forced switch to external storage stays in
        // any options instance the caller reuses.
        if (forceUseExternalStorage()) {
            Logger.info(TAG, "force use external storage");
            options.useInternalStorage = false;
        }

        // isClean true skips both cache steps and goes straight to unpacking the local original.
        if (!isClean && mCache.containsKey(modelCloudId)) {
            ret = mCache.get(modelCloudId);
            if (ret != null) {
                boolean fileExits = true;
                // Every cached path must still exist; one missing file invalidates the whole
                // entry.
                for (String path : ret) {
                    fileExits &= FileUtils.isFileExists(path);
                }
                File[] tmpFiles = new File[ret.size()];
                for (int i = 0; i < ret.size(); i++) {
                    tmpFiles[i] = new File(ret.get(i));
                }
                // The checksum checked here comes from options, not desCrc32; a failure drops the
                // entry and falls through to the directory scan.
                if (!fileExits || !FileUtils.checkFilesCrc32(tmpFiles, options.checkSum)) {
                    Logger.info(TAG, "cache missed, cloudId " + modelCloudId);
                    mCache.remove(modelCloudId);
                } else{
                    Logger.info(TAG, "cache hit, cloudId " + modelCloudId + ", cost " + (SystemClock.elapsedRealtime() - start));
                    return ret;
                }
            }
        }
        String cacheDir = FileUtils.getCacheDir(modelCloudId, options.useInternalStorage);
        if (!isClean && !TextUtils.isEmpty(cacheDir)) {
            mMMError = MMError.ERROR_NONE;
            // A successful directory scan is stored in the memory map, so the next call returns
            // from the map.
            ret = FileUtils.getCacheFiles(cacheDir, options.checkSum);
            if (ret != null) {
                Logger.info(TAG, "fetch from local cache dir " + modelCloudId +
                    ", cost " + (SystemClock.elapsedRealtime() - start));
                mCache.put(modelCloudId, ret);
                return ret;
            }
        }
        String localFile = FileUtils.getLocalPath(modelCloudId);
        if (!TextUtils.isEmpty(localFile)) {
            boolean isSuccess = false;
            // Zip archives are extracted into cacheDir; other files are copied there with desCrc32
            // passed along.
            if (FileUtils.isZipFile(localFile)) {
                isSuccess = FileUtils.unZip(localFile, cacheDir);
                if (!isSuccess) {
                    mMMError = MMError.ERROR_UNZIP;
                }
            } else {
                isSuccess = FileUtils.copyFiles(localFile, cacheDir, desCrc32);
                if (!isSuccess) {
                    mMMError = MMError.ERROR_COPY;
                }
            }

            // Only after successful unpacking; the directory is rescanned so the list reflects
            // what landed in cacheDir, and that list may still be null.
            if (mMMError == MMError.ERROR_NONE) {
                ret = FileUtils.getCacheFiles(cacheDir, options.checkSum);
                if (ret != null) {
                    mCache.put(modelCloudId, ret);
                }
                Logger.info(TAG, "fetch from original file " + modelCloudId +
                    ", cost " + (SystemClock.elapsedRealtime() - start));
                return ret;
            }

        }
        // Reached when no local original exists or unpacking failed; mMMError tells these two
        // cases apart.
        return null;
    }

    /**
     * 配置 APM_FORCE_USE_EXTERNAL_STORAGE 为 "true" 时强制使用外置目录
     */
    private static boolean forceUseExternalStorage() {
        ConfigService configService =
            (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        if (configService != null) {
            // The value "true" in any letter case forces external storage; a missing service or
            // any other value leaves the choice to options.
            return "true"
                .equalsIgnoreCase(configService.getConfig("APM_FORCE_USE_EXTERNAL_STORAGE"));
        }
        return false;
    }

    public enum MMError {
        /**
         * Code 0 means success and each failure kind has a negative code; the download path may
         * also report the downloader's own codes through onError.
         */
        ERROR_NONE(0, "none."),
        ERROR_DOWNLOAD(-1, "download failed."),
        ERROR_UNZIP(-2, "unzip failed."),
        ERROR_COPY(-3, "copy failed."),
        ERROR_PARAMS(-4, "invalid params.");

        private int code;
        private String msg;

        private MMError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getMsg() {
            return this.msg;
        }

        public int getCode() {
            return this.code;
        }
    }

    public static class Options {
        /**
         * false, the default, selects the external directory.
         */
        public boolean useInternalStorage;
        public String checkSum = null;
    }

    public interface Callback {
        /**
         * Called on the caller's thread for immediate outcomes and on the thread that delivers the
         * download result for the asynchronous ones.
         */
        void onDownloadResult(int errorCode, String errorMsg, List<String> modelFiles);
    }
}
