/*
 * Fetches the sticker mapping, a JSON list of id, description and URL entries, and hands it to a
 * callback on the main thread. A copy downloaded within the last six hours is read from the
 * downloader's cache file on a background thread. Otherwise the cache file is deleted and the
 * mapping is downloaded again, and the download time is saved in the default shared preferences.
 * Parsing and the callback run on the main thread, where the last parsed mapping is also stored.
 */
package com.taobao.android.pissarro.album;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.adaptive.download.DownloadListener;
import com.taobao.android.pissarro.adaptive.download.Downloader;
import com.taobao.android.pissarro.adaptive.download.DownloadRequest;
import com.taobao.android.pissarro.util.FileUtils2;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StickerMappingLoader {
    private Downloader downloader;
    /**
     * Six hours in milliseconds: 6 * 60 * 60 * 1000 = 21,600,000.
     */
    public final static long CACHE_VALIDITY_INTERVAL = 6 * 60 * 60 * 1000;
    public static final String MAPPING_URL = "https://h5.m.taobao.com/app/sticker/config/mapping.js";
    /**
     * Holds the time of the last completed mapping download, in epoch milliseconds.
     */
    private static final String PREF_TIMESTAMP_KEY = "timestamp";
    private static final String CHARSET_NAME = "UTF-8";
    private SharedPreferences preferences;
    /**
     * Every result, success or failure, is posted here, so callbacks run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cache reads run on this one background thread per loader, away from the main thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    private Context context;

    public static class Mapping implements Serializable {
        public List<MappingItem> mapping;

        @Override
        public String toString() {
            return "Mapping{" +
                    "mapping=" + mapping +
                    '}';
        }
    }

    public static class MappingItem implements Serializable {
        public String id;
        public String desc;
        public String url;

        @Override
        public String toString() {
            return "MappingItem{" +
                    "id='" + id + '\'' +
                    ", desc='" + desc + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * The last mapping parsed by dispatchMapping; it is written only on the main thread.
     */
    private Mapping mapping;

    public interface OnMappingCallback {
        void onMappingSuccess(Mapping mapping);

        void onMappingFailed(String url);
    }


    public StickerMappingLoader(Context context) {
        this.context = context;
        downloader = PissarroManager.getDownloader();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void start(final OnMappingCallback callback) {
        DownloadRequest request = new DownloadRequest();
        request.setUrl(MAPPING_URL);
        request.setContext(context);
        // A missing timestamp defaults to 0, which marks the cache invalid. Example: with a save
        // at time T, a call at T + 5 h is within 21,600,000 ms and reads the cache, while a call
        // at T + 7 h is not and downloads.
        long timestamp = preferences.getLong(PREF_TIMESTAMP_KEY, 0);
        boolean valid = System.currentTimeMillis() - timestamp <= CACHE_VALIDITY_INTERVAL;
        // The downloader supplies the cache file for this request, so both branches deal with the
        // same file.
        final File cacheFile = downloader.getCacheFile(request);
        // Both conditions are needed: a fresh timestamp with no file, or a file older than six
        // hours, goes to the download branch.
        if (cacheFile.exists() && valid) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String content = FileUtils2.readFile(cacheFile, CHARSET_NAME);
                        dispatchMapping(content, callback);
                    } catch (Exception exception) {
                        // The failure is reported on the main thread. Deleting the file makes the
                        // next start() download again.
                        FileUtils2.deleteFile(cacheFile);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onMappingFailed(MAPPING_URL);
                            }
                        });
                    }
                }
            });

        } else {
            // Any stale file is removed before the new download starts.
            FileUtils2.deleteFile(cacheFile);
            downloader.download(request, new DownloadListener() {
                @Override
                public void onDownloadFinish(String url, String filePath) {
                    // The timestamp is saved synchronously with commit before the content is read,
                    // so the next start call sees the new time.
                    preferences.edit().putLong(PREF_TIMESTAMP_KEY, System.currentTimeMillis()).commit();
                    String content = FileUtils2.readFile(new File(filePath), CHARSET_NAME);
                    dispatchMapping(content, callback);
                }

                @Override
                public void onDownloadError(final String url, String e) {
                    // The downloader's URL, not the error text, is passed to onMappingFailed,
                    // always on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMappingFailed(url);
                        }
                    });
                }
            });
        }
    }

    private void dispatchMapping(final String content, final OnMappingCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Parsing happens inside the posted runnable, so the field and the callback are
                // updated together on the main thread.
                mapping = JSON.parseObject(content, Mapping.class);
                callback.onMappingSuccess(mapping);
            }
        });
    }
}
