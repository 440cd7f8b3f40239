/*
 * Keeps downloaded or copied resource files on local disk and maps each URL or path to a
 * FilePathCacheObject in a cache chosen by key and group. asyncGetRemotePath checks the cache
 * entry and the file on disk. On a miss it enqueues a download whose DownloadCallback moves the
 * result into place and then records it through asyncSaveLocalPath. Callers get results through
 * CacheListener on the main thread. lookupCache finds the cache in openCaches, then tempCaches,
 * then CacheManager, then CacheConfig group defaults. Unless openCache ran first or group defaults
 * exist, lookup throws in debug builds and returns null otherwise.
 */
package com.taobao.message.kit.cache;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import anetwork.channel.download.DownloadManager;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 这个是im用于缓存云端素材用到的helper,使用缓存的工具类
 */
public class ResourceCacheHelper {
    public static final String TAG = "Cachehelper";
    /**
     * When true, caches that lookupCache loads or createGroupCache creates are kept in tempCaches
     * for reuse; config(false) clears them.
     */
    public boolean cacheEnabled = false;
    public @NonNull
    Map<String, Cache<String, FilePathCacheObject>> openCaches = new ConcurrentHashMap<String, Cache<String, FilePathCacheObject>>();
    public @NonNull
    Handler mainHandler = new Handler(Looper.getMainLooper());
    public @Nullable
    Map<String, Cache<String, FilePathCacheObject>> tempCaches = new ConcurrentHashMap<String, Cache<String, FilePathCacheObject>>();

    /**
     * The private constructor means the single instance comes from InstanceHolder.
     */
    private ResourceCacheHelper() {

    }

    public static final String IM_AMP_GROUP = "im_amp";

    public static final String TEMPLATE_HELPER_GROUP = "template_helper";

    public static ResourceCacheHelper getInstance() {
        return ResourceCacheHelper.InstanceHolder.get();
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static ResourceCacheHelper instance = new ResourceCacheHelper();

        public static ResourceCacheHelper get() {
            return instance;
        }
    }

    /**
     * 通过URL获得本地存储的文件名，规则不能改
     */
    public String URLtoFileName(@NonNull String url) {
        String suffix = MD5Util.getInstance().getMD5String(url.getBytes());
        String extension = getUrlExtension(url);
        if("ogg".equals(extension)){
            suffix = suffix + ".ogg";
        }
        return suffix;
    }

    public String SimpleURLtoFileName(@NonNull String url){
        int index = url.lastIndexOf('/');
        if (index != -1 && index < url.length()) {
            url = url.substring(index + 1);
        }
        return URLUtil.encode(url,"UTF-8");
    }

    /**
     * 复制文件，成功返回true
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        // Try-with-resources closes both streams. Any exception, such as a missing source or an
        // unwritable target, returns false, and the target may then hold partial data.
        try (InputStream  inStream = new FileInputStream(sourcePath);  //读入原文件
             OutputStream fs = new FileOutputStream(targetPath)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each chunk is written with
            // its real length, so a short final read adds no stale bytes.
            while ((length = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, length);
            }
            inStream.close();
            fs.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //保存文件URL，返回本地地址，key为本地文件地址；保存已下载的文件，返回本地地址；key为远程文件地址
    public interface CacheListener {
        void onGetFinished(@NonNull String key, @Nullable String value);//value为本地地址
    }

    /**
     * These overloads pass a null group and/or a null listener to the four-argument form.
     */
    public void asyncGetRemotePath(@NonNull final String key, @NonNull final String url) {
        asyncGetRemotePath(key, null, url, null);
    }

    public void asyncGetRemotePath(@NonNull final String key, @NonNull final String url, @Nullable final CacheListener listener) {
        asyncGetRemotePath(key, null, url, listener);
    }

    public void asyncGetRemotePath(@NonNull final String key, @Nullable final String group, @NonNull final String url) {
        asyncGetRemotePath(key, group, url, null);
    }

    public void asyncGetRemotePath(@NonNull final String key,
                                   @Nullable final String group,
                                   @NonNull final String url,
                                   @Nullable final CacheListener listener) {
        CacheManager cacheManager = CacheManager.getInstance();
        String fileName = URLtoFileName(url);
        // The target path uses the same directory and naming rule as makeLocalPath with
        // URLtoFileName, so a hit and a fresh download land on the same file.
        final String localPath = cacheManager.getLocalDir(key,group) + File.separator + fileName;
        File file = new File(localPath);

        // A hit needs three things: the stored path equals the expected path, the file exists, and
        // the file is non-empty. Anything else, including an entry saved under a different path or
        // an empty file, downloads again. get goes through lookupCache and can throw in debug
        // builds when no cache can be resolved.
        if (localPath.equals(get(key, group, url)) && file.exists() && file.length() > 0) {
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetFinished(url, localPath);
                    }
                });
            }
        } else {
            // The helper lock covers only the enqueue; completion is handled by DownloadCallback,
            // and the cache write later runs in asyncSaveLocalPath's background task.
            synchronized(ResourceCacheHelper.this){
                DownloadManager.getInstance().enqueue(url, fileName, new DownloadCallback(file, key, group, url, localPath, listener));
            }
        }
    }

    /**
     * Carries one request's target file, cache coordinates and listener from the enqueue call to
     * the download completion.
     */
    public class DownloadCallback implements DownloadManager.DownloadListener {

        public final String key;
        public final String group;
        public final String url;
        public final String localPath;
        public final CacheListener listener;
        public final File file;

        public DownloadCallback(File file, String key, String group, String url, String localPath, CacheListener listener) {
            this.file = file;
            this.key = key;
            this.group = group;
            this.url = url;
            this.localPath = localPath;
            this.listener = listener;

        }

        @Override
        public void onFail(int i, int i1, String s) {
            // The second argument is logged as the failure code; whatever the code, the listener
            // receives a null path.
            if (Env.isDebug()) {
                MessageLog.d(TAG, "download failed. code: " + i1 + "  msg: " + s);
            }
            logWarning("download failed.",
                    "key: " ,key,
                    " group: ",group);
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetFinished(url, null);
                    }
                });
            }
        }

        @Override
        public void onProgress(int i, long l, long l1) {
            if (Env.isDebug()) {
                MessageLog.d(TAG, "pos: " + l + "total: " + l1);
            }
        }

        /**
         * s is the path of the downloaded file. The lock is this callback instance, not the
         * helper, so it does not serialise work across different downloads.
         */
        @Override
        public void onSuccess(int i, String s) {
            synchronized (this) {
                File src = new File(s);

                if (src.exists()) {
                    // On success the file now sits at the cache path, and asyncSaveLocalPath both
                    // records it and notifies the listener. On failure the download stays at s and
                    // the listener gets null.
                    boolean isRenamed = src.renameTo(file);
                    if (isRenamed) {
                        asyncSaveLocalPath(key, group, url, localPath, listener);
                    } else {
                        if (Env.isDebug()) {
                            MessageLog.d(TAG, "rename failed");
                        }
                        logWarning("rename failed",
                                "key: " ,key,
                                " group: ",group);
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onGetFinished(url, null);
                                }
                            });
                        }
                    }
                } else {
                    // If the downloaded file is gone but the target already exists, the existing
                    // target is reported without writing a cache entry.
                    if (file.exists()) {
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onGetFinished(url, localPath);
                                }
                            });
                        }
                    } else {
                        if (Env.isDebug()) {
                            MessageLog.d(TAG, "asyncGetRemotePath: mut-thread or rename failed");
                        }
                        logWarning("asyncGetRemotePath: mut-thread or rename failed",
                                "key: " ,key,
                                " group: ",group);
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onGetFinished(url, null);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * These overloads default the group and/or listener to null.
     */
    public void asyncSaveLocalPath(@NonNull final String key, @NonNull final String url, @NonNull final String localPath) {
        asyncSaveLocalPath(key, null, url, localPath, null);
    }

    public void asyncSaveLocalPath(@NonNull final String key, @NonNull final String url, @NonNull final String localPath, @Nullable final CacheListener listener) {
        asyncSaveLocalPath(key, null, url, localPath, listener);
    }

    public void asyncSaveLocalPath(@NonNull final String key, @Nullable final String group, @NonNull final String url, @NonNull final String localPath) {
        asyncSaveLocalPath(key, group, url, localPath, null);
    }

    public void asyncSaveLocalPath(@NonNull final String key,
                                   @Nullable final String group,
                                   @NonNull final String url,
                                   @NonNull final String localPath,
                                   @Nullable final CacheListener listener) {
        final String feedPath;
        // A path strictly longer than DISK_BASE and starting with it is stored as is; a path
        // exactly equal to DISK_BASE counts as outside. Any other path is copied on the calling
        // thread before the task starts. For example "/sdcard/a.ogg" is copied to getLocalDir(key,
        // group)/<md5 of "/sdcard/a.ogg">.ogg.
        if (localPath.length() > CacheConfig.DISK_BASE.length() && CacheConfig.DISK_BASE.equals(localPath.substring(0, CacheConfig.DISK_BASE.length()))) {
            feedPath = localPath;
        } else {
            String copyPath = makeLocalPath(key, group, URLtoFileName(localPath));
            // 复制失败时仍使用原路径
            if (copyFile(localPath, copyPath)) {
                feedPath = copyPath;
            } else {
                feedPath = localPath;
            }
        }

        // The cache write runs under the helper lock, so it is serialised with lookupCache and the
        // other synchronized methods. The cache is committed first and then CacheManager.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                synchronized(ResourceCacheHelper.this) {
                    CacheManager cacheManager = CacheManager.getInstance();
                    Cache<String, FilePathCacheObject> cache = lookupCache(key, group);
                    // With no resolvable cache nothing is stored, yet onPostExecute still reports
                    // feedPath to the listener.
                    if (cache != null) {
                        FilePathCacheObject object = new FilePathCacheObject();
                        object.setFilePath(feedPath);
                        cache.put(url, object);
                        cache.commit();
                        CacheManager.getInstance().commit();
                    }
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (listener != null) {
                    listener.onGetFinished(url, feedPath);
                }
            }
        }.execute();
    }

    /**
     * Returns the text after the last dot, or "" for null, for no dot, for a leading dot or for a
     * trailing dot. A query string stays attached: "a.ogg?v=1" gives "ogg?v=1", so URLtoFileName
     * would not add ".ogg".
     */
    public String getUrlExtension(String URL) {
        String extension = null;
        if(URL==null)
            return "";
        int i = URL.lastIndexOf('.');
        if (i > 0 && i < URL.length() - 1) {
            extension = URL.substring(i + 1);
        }
        return (extension == null) ? "" : extension;
    }

    public String get(@NonNull final String key, @NonNull final String url) {
        return get(key, null, url);
    }

    /**
     * Synchronous read that returns null when no cache resolves or the URL has no entry; it does
     * not check the file on disk. Through lookupCache it may load or create a cache as a side
     * effect.
     */
    public String get(@NonNull final String key, @Nullable final String group, @NonNull final String url) {
        CacheManager cacheManager = CacheManager.getInstance();

        Cache<String, FilePathCacheObject> cache = lookupCache(key, group);
        if (cache == null) {
            return null;
        }

        String ret = null;
        FilePathCacheObject obj = cache.get(url);
        if (obj != null) {
            ret = obj.getFilePath();
        }

        return ret;
    }

    /**
     * Runs get on an AsyncTask worker thread; onPostExecute delivers the result on the main
     * thread, including a null result.
     */
    public void asyncGet(@NonNull final String key,
                         @Nullable final String group,
                         @NonNull final String url,
                         @Nullable final CacheListener listener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return ResourceCacheHelper.this.get(key, group, url);
            }

            @Override
            protected void onPostExecute(String path) {
                if (listener != null) {
                    listener.onGetFinished(url, path);
                }
            }
        }.execute();
    }

    public String makeLocalPath(@NonNull final String key, @NonNull final String name) {
        return makeLocalPath(key, null, name);
    }

    /**
     * The directory comes from CacheManager.getLocalDir for the key and group, and name is
     * appended with the platform separator.
     */
    public String makeLocalPath(@NonNull final String key, @Nullable final String group, @NonNull final String name) {
        CacheManager cacheManager = CacheManager.getInstance();
        return cacheManager.getLocalDir(key, group) + File.separator + name;
    }


    public void openCache(@NonNull final String key, final int maxExpired, final int maxSize) {
        openCache(key, null, maxExpired, maxSize);
    }

    /**
     * Creates the cache if missing, using maxExpired and maxSize, and registers it in openCaches
     * so lookupCache finds it before any other tier.
     */
    public synchronized void openCache(@NonNull final String key, @Nullable final String group, final int maxExpired, final int maxSize) {
        createAndLoadCache(key, group, maxExpired, maxSize, openCaches);
    }

    public void closeCache(@NonNull final String key) {
        closeCache(key, null);
    }

    /**
     * Commits before unregistering, so pending entries are written. Later lookups for this key
     * fall back to tempCaches or CacheManager.
     */
    public synchronized void closeCache(@NonNull final String key, @Nullable final String group) {
        CacheManager cacheManager = CacheManager.getInstance();
        String uniqueKey = cacheManager.calcUniqueKey(key, group);

        if (openCaches.containsKey(uniqueKey)) {
            Cache<String, FilePathCacheObject> cache = openCaches.get(uniqueKey);
            if (cache != null) {
                cache.commit();
            }
            openCaches.remove(uniqueKey);
        }
    }

    public synchronized void initGroup(@NonNull final String group, final int maxExpired, final int maxSize) {
        CacheManager.getInstance().initGroup(group, maxExpired, maxSize);
    }

    /**
     * When cacheQueue is given and loading succeeds, the cache is registered there under its
     * unique key. The debug error log fires only when CacheManager reports the cache as existing
     * but loading still returned null.
     */
    @Nullable
    public final synchronized Cache<String, FilePathCacheObject> createAndLoadCache(@NonNull final String key,
                                                                                 @Nullable final String group,
                                                                                 final int maxExpired,
                                                                                 final int maxSize,
                                                                                 @Nullable Map<String, Cache<String, FilePathCacheObject>> cacheQueue) {
        CacheManager cacheManager = CacheManager.getInstance();
        cacheManager.createIfNotExist(key, group, maxExpired, maxSize);
        Cache cache = cacheManager.loadCache(key, group);
        // cacheQueue不为null时需要缓存此cache
        if (cache != null && cacheQueue != null) {
            cacheQueue.put(cacheManager.calcUniqueKey(key, group), cacheManager.loadCache(key, group));
        } else if (cacheManager.isExisted(key, group) && Env.isDebug()) {
            MessageLog.e(TAG, "open cache failed.key: " + key + " group: " + group);
        }

        return cache;
    }

    /**
     * Resolution order: openCaches, then tempCaches, then CacheManager.loadCache, which is
     * memorised in tempCaches only when cacheEnabled, then createGroupCache. Every caller must
     * handle a null result in release builds.
     */
    public final synchronized Cache<String, FilePathCacheObject> lookupCache(@NonNull final String key, @Nullable final String group) {
        CacheManager cacheManager = CacheManager.getInstance();

        Cache<String, FilePathCacheObject> cache = openCaches.get(cacheManager.calcUniqueKey(key, group));
        if (cache == null && tempCaches != null) {
            cache = tempCaches.get(cacheManager.calcUniqueKey(key, group));
        }

        if (cache == null) {
            cache = cacheManager.loadCache(key, group);
            if (cache != null && cacheEnabled) {
                if (tempCaches != null) {
                    tempCaches.put(cacheManager.calcUniqueKey(key, group), cache);
                }
            }
        }

        if (cache == null && tempCaches != null) {
            cache = createGroupCache(key, group);
        }

        if (cache == null) {
            logWarning("cache is not existed, please create cache. will use temp cache.",
                    "key: " ,key,
                    " group: ",group);
            if(Env.isDebug()) {
                throw new RuntimeException("cache is not existed, please create cache." + "key: " + key + " group: " + group);
            } else {
                MessageLog.e(TAG, "cache is not existed, please create cache. will use temp cache.");
                return null;
            }
        }

        return cache;
    }

    /**
     * Disabling the cache clears tempCaches, so later lookups reload from CacheManager or recreate
     * group caches instead of reusing them.
     */
    public synchronized void config(boolean enableCache) {
        cacheEnabled = enableCache;
        if (!cacheEnabled) {
            if (tempCaches != null) {
                tempCaches.clear();
            }
        }
    }

    /**
     * The group is first initialised with its group-level type and size, when both are configured.
     * A per-key cache is then built from the group's content defaults, and only when both defaults
     * exist; otherwise the result is null.
     */
    @Nullable
    public final synchronized Cache<String, FilePathCacheObject> createGroupCache(@NonNull final String key, @Nullable final String group) {
        Integer type1 = CacheConfig.mGroupTypeMap.get(group);
        Integer size1=CacheConfig.mGroupMaxSize.get(group);
        if(type1!=null&&size1!=null){
            initGroup(group, type1, size1);
        }
        Integer type = CacheConfig.mGroupContentDefaultTypeMap.get(group);
        Integer size = CacheConfig.mGroupContentDefaultMaxSizeMap.get(group);
        Cache<String, FilePathCacheObject> cache = null;
        if (type != null && size != null) {
            if (cacheEnabled) {
                cache = createAndLoadCache(key, group, type, size, tempCaches);
            } else {
                cache = createAndLoadCache(key, group, type, size, null);
            }
        }
        return cache;
    }

    public synchronized @Nullable
    List<String> saveLocalPath(@NonNull final String key, @Nullable final String group, @NonNull final List<String> localPaths) {
        Cache<String, FilePathCacheObject> cache = lookupCache(key, group);
        if (cache == null) {
            return null;
        }

        List<String> ret = new ArrayList<String>();
        for (int i = 0; i < localPaths.size(); ++i) {
            String feedPath = localPaths.get(i);
            // A path already under DISK_BASE is kept as is and becomes its own key.
            if (feedPath.length() > CacheConfig.DISK_BASE.length() && CacheConfig.DISK_BASE.equals(feedPath.substring(0, CacheConfig.DISK_BASE.length()))) {

            } else {
                feedPath = makeLocalPath(key, group, URLtoFileName(feedPath));
                if (!copyFile(localPaths.get(i), feedPath)) {
                    ret.add(null);
                    continue;
                }
            }
            FilePathCacheObject obj = new FilePathCacheObject();
            obj.setFilePath(feedPath);
            cache.put(feedPath, obj);
            ret.add(feedPath);
        }

        cache.commit();
        CacheManager.getInstance().commit();

        return ret;
    }

    @Nullable
    public synchronized String saveLocalPath(@NonNull final String key, @Nullable final String group, @NonNull final String url, @NonNull final String localPath) {
        final String feedPath;
        if (localPath.length() > CacheConfig.DISK_BASE.length() && CacheConfig.DISK_BASE.equals(localPath.substring(0, CacheConfig.DISK_BASE.length()))) {
            feedPath = localPath;
        } else {
            feedPath = makeLocalPath(key, group, URLtoFileName(localPath));
            if (!copyFile(localPath, feedPath)) {
                return null;
            }
        }

        Cache<String, FilePathCacheObject> cache = lookupCache(key, group);
        if (cache == null) {
            return null;
        }

        FilePathCacheObject obj = new FilePathCacheObject();
        obj.setFilePath(feedPath);
        cache.put(url, obj);

        cache.commit();

        return feedPath;
    }

    /**
     * Appends each object's string form; a null array gives "", and a null element appends "null".
     */
    public static String concat(Object... objs) {
        StringBuilder sb = new StringBuilder();
        if (objs != null) {
            for (Object o : objs) {
                sb.append(o);
            }
        }
        return sb.toString();
    }

    public final void logWarning(String message, Object... args) {
        // Any exception from concatenating args, such as one thrown by an argument's toString, is
        // swallowed, so building a warning never interrupts the caller.
        try {
            if (args != null) {
                concat(args);
            }
        } catch (Exception e) {

        }
    }
}
