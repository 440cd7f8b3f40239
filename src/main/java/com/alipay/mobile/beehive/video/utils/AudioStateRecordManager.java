/*
 * Keeps per-user playback positions for audio URLs in SharedPreferences, storing one JSON map per
 * user that is keyed by the URL-encoded address. A caller first marks a URL. After that,
 * asyncRecord and asyncRemove act only on marked URLs, while asyncQuery works for any URL. Each of
 * the three posts its disk work to one background HandlerThread, so reads and writes run one at a
 * time in post order. The last accepted user, URL and position stay in memory and are used to drop
 * exact repeats and moves of under five seconds. Each save trims the user's map back toward thirty
 * entries by evicting the oldest updateTime.
 */
package com.alipay.mobile.beehive.video.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 音频播放记录管理类
 */
public class AudioStateRecordManager {
    /**
     * Eagerly created singleton. Its constructor runs once, when the class loads: it opens the
     * "SP_BEE_VIDEO_RECORD" store and starts the worker thread that every async method posts to.
     */
    static AudioStateRecordManager instance = new AudioStateRecordManager();
    private SharedPreferences sharedPreferences;
    /**
     * Cap on records per user. When a save pushes a user's map past this, trimCache evicts one
     * oldest entry, so 31 entries drop back to 30.
     */
    private static int maxRecordCount = 30;
    /**
     * Bound to a single worker thread, so posted tasks run one at a time in post order. A record,
     * a remove and a query for the same URL therefore never overlap on the stored map.
     */
    private Handler workHandler;
    /**
     * Holds encoded URLs that may be recorded or removed. It is filled only by markRecord and
     * nothing in this class ever empties it. It is read and written on the caller's thread, not on
     * the worker.
     */
    private Set<String> markedUrls = new HashSet<>();
    /**
     * These three fields hold the last record accepted for saving. They are read and written only
     * inside worker tasks, and they are replaced only when the next record is accepted.
     */
    private String lastRecordKey;
    private int lastPosition;
    private String lastUserId;

    private AudioStateRecordManager() {
        sharedPreferences = LauncherApplicationAgent.getInstance().getSharedPreferences("SP_BEE_VIDEO_RECORD", Context.MODE_MULTI_PROCESS);
        HandlerThread t = new HandlerThread("AudioStateRecordManagerWorkThread");
        t.start();
        workHandler = new Handler(t.getLooper());
    }

    /**
     * Stores the encoded form so that it matches the keys asyncRecord and asyncRemove look up.
     * Null or empty URLs are skipped.
     */
    public void markRecord(String url) {
        if (!TextUtils.isEmpty(url)) {
            LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "Mark record audio url = " + url);
            markedUrls.add(encodeUrl(url));
        }
    }

    public static AudioStateRecordManager getInstance() {
        return instance;
    }

    /**
     * Per-URL state. fastjson writes these public fields into the per-user JSON map and reads them
     * back in loadFromDisk. updateTime decides which entry trimCache evicts.
     */
    public static class AudioStateRecord {
        public String url;
        public int duration;
        public int position;
        public long updateTime;

        @Override
        public String toString() {
            return String.format("usr=%s,current=%s,duration=%s,updateTime=%s", url, position, duration, updateTime);
        }
    }

    /**
     * 记录数据
     *
     * @param url
     * @param duration
     * @param currentPosition
     */
    public void asyncRecord(String url, final int duration, final int currentPosition) {
        // Encoding, the empty check and the marked-set check all run on the caller's thread before
        // posting, so unmarked URLs never reach the worker.
        final String encodeUrl = encodeUrl(url);
        if (TextUtils.isEmpty(encodeUrl)) {
            LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "Invalid param, ignore");
            return;
        }
        if (!markedUrls.contains(encodeUrl)) {
            LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "Not in record set,ignore.");
            return;
        }
        LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "asyncRecordWithFilter, src=" + url + ", duration=" + duration + ", currentPosition=" + currentPosition);
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "asyncRecordWithFilter:### running");
                try {
                    // The user id is read when the task runs, so the record is filed under
                    // whichever user is current at that moment.
                    String userId = BundleUtil.getUserId();
                    if (TextUtils.isEmpty(userId)) {
                        LogUtils.e("[BeeVideoPlayer]AudioStateRecordManager", "Get userId failed.");
                        return;
                    }
                    //在进度更新、当前视频记录无变化时不进行记录。
                    if (isSameRecord(userId, encodeUrl, currentPosition)) {
                        LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "Ignore same record request.");
                        return;
                    }
                    // 对于非最后位置的恢复，在一段时间内忽略进度的变更
                    if (duration - currentPosition > 1000 && isIgnoreRecord(userId, encodeUrl, currentPosition)) {
                        LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "asyncRecordWithFilter, return, isIgnoreRecord=" + isIgnoreRecord(userId, encodeUrl, currentPosition));
                        return;
                    }

                    LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "asyncRecordWithFilter, recordLatest, currentPosition=" + currentPosition);
                    // The in-memory last record is updated before saving, so later tasks compare
                    // against this position even if the save then throws.
                    updateLastRecord(userId, currentPosition, encodeUrl);
                    AudioStateRecord record = new AudioStateRecord();
                    record.updateTime = System.currentTimeMillis();
                    record.position = currentPosition;
                    record.url = encodeUrl;
                    record.duration = duration;
                    // saveRecord reloads the user's whole map, inserts this record, trims the map
                    // and writes it back.
                    saveRecord(userId, record);
                } catch (Throwable e) {
                    // Every failure, including a JSON parse error, is logged here, so no exception
                    // leaves the worker's looper.
                    LogUtils.a("[BeeVideoPlayer]AudioStateRecordManager", e);
                }

                LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "asyncRecordWithFilter:### finish");
            }
        });
    }

    /**
     * Returns true only when user and URL match the last accepted record and the position moved
     * less than 5000 ms in either direction. For example, 10000 to 6000 (interval -4000) is
     * ignored, and 10000 to 15000 is not.
     */
    private boolean isIgnoreRecord(String userId, String key, int currentPosition) {
        if (TextUtils.equals(userId, lastUserId) && TextUtils.equals(key, lastRecordKey)) {
            int interval = currentPosition - lastPosition;
            if (Math.abs(interval) < 5000) {
                //同一个视频小于5秒的变化，不进行记录
                LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "Ignore record when interval = " + interval + ", position = " + currentPosition);
                return true;
            }
        }
        return false;
    }

    private void updateLastRecord(String userId, int currentPosition, String key) {
        lastPosition = currentPosition;
        lastRecordKey = key;
        lastUserId = userId;
    }

    /**
     * True only for an exact repeat of user, URL and position. A change in any one of the three
     * lets the update through.
     */
    private boolean isSameRecord(String userId, String key, int currentPosition) {
        return TextUtils.equals(userId, lastUserId) && TextUtils.equals(key, lastRecordKey) && currentPosition == lastPosition;
    }

    /**
     * 移除缓存记录
     *
     * @param src
     */
    public void asyncRemove(String src) {
        // Unmarked URLs are dropped before posting. On the worker, the map is written back only
        // when an entry was actually removed.
        final String encodeUrl = encodeUrl(src);
        if (!markedUrls.contains(encodeUrl)) {
            LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "Not in record set,ignore..");
            return;
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "asyncRemove:### running.");
                try {
                    String userId = BundleUtil.getUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        Map<String, AudioStateRecord> cache = loadFromDisk(userId);
                        AudioStateRecord audioStateRecord = cache.remove(encodeUrl);
                        if (audioStateRecord != null) {
                            syncToDisk(userId, cache);
                        }
                        LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "Remove record = " + (audioStateRecord == null ? "Null" : audioStateRecord.toString()));
                    } else {
                        LogUtils.e("[BeeVideoPlayer]AudioStateRecordManager", "Get userId failed.");
                    }
                } catch (Throwable e) {
                    LogUtils.a("[BeeVideoPlayer]AudioStateRecordManager", e);
                }

                LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "asyncRemove:### finish.");
            }
        });
    }

    /**
     * async query record
     *
     * @param src
     * @param listener
     */
    public void asyncQuery(String src, final AudioRecordCallback listener) {
        // Queries do not check the marked set, so any URL can be looked up. The listener is called
        // on the worker thread, with null when there is no user id, the URL is empty or no record
        // exists.
        final String encodeUrl = encodeUrl(src);
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "asyncQuery:### running.");
                AudioStateRecord audioStateRecord = null;
                String userId = BundleUtil.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    audioStateRecord = queryRecord(userId, encodeUrl);
                } else {
                    LogUtils.e("[BeeVideoPlayer]AudioStateRecordManager", "Get userId failed.");
                }

                final AudioStateRecord recordToReturn = audioStateRecord;
                if (listener != null) {
                    listener.onResult(recordToReturn);
                }

                LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "asyncQuery:### finish.");
            }
        });
    }

    private void saveRecord(String userId, AudioStateRecord record) {
        LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "record:###" + userId + (record == null ? "NULL" : record.toString()));
        // Skips the save when the user id is missing, the record is null or its url is empty.
        if (!TextUtils.isEmpty(userId) && record != null && (!TextUtils.isEmpty(record.url))) {
            String encodeUrl = record.url;
            Map<String, AudioStateRecord> cache = loadFromDisk(userId);
            cache.put(encodeUrl, record);

            //缓存超出上限时移除最旧的记录
            trimCache(cache);
            //缓存变更，同步到硬盘
            syncToDisk(userId, cache);
        }
    }

    /**
     * Removes at most one entry per call. A linear scan finds the smallest updateTime, and on a
     * tie the first entry seen wins. The url found here works as the map key because saveRecord
     * always stores a record under its own url.
     */
    private void trimCache(Map<String, AudioStateRecord> cache) {
        //检测缓存条数
        if (cache.size() > maxRecordCount) {
            //根据更新时间，找到最久之前的进度，移除该记录
            long tmpUpdateTime = Long.MAX_VALUE;
            String tmpMini = "";
            Set<Map.Entry<String, AudioStateRecord>> entries = cache.entrySet();
            AudioStateRecord entry = null;
            for (Map.Entry<String, AudioStateRecord> stringResumeRecordEntry : entries) {
                entry = stringResumeRecordEntry.getValue();
                if (tmpUpdateTime > entry.updateTime) {
                    tmpUpdateTime = entry.updateTime;
                    tmpMini = entry.url;
                }
            }
            if (!TextUtils.isEmpty(tmpMini)) {
                cache.remove(tmpMini);
            }
        }
    }


    private void syncToDisk(String userId, Map<String, AudioStateRecord> cache) {
        LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "syncToDisk:### start");
        // Each user has a separate preference key, so one user's records never mix with another's.
        String finalKey = String.format("BEE_VIDEO_RECORD_%s", userId);
        String resultString = JSONObject.toJSONString(cache);
        //存放在内存和硬盘上
        sharedPreferences.edit().putString(finalKey, resultString).apply();
        LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "syncToDisk:### finish");
    }


    private AudioStateRecord queryRecord(String userId, String src) {
        LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "query:### " + userId + " " + src);
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(src)) {
            Map<String, AudioStateRecord> cache = loadFromDisk(userId);
            if (cache != null) {
                LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "Get record from cache.");
                return cache.get(src);
            } else {
                LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "No disk cache found, return null.");
            }
        }
        return null;
    }

    private Map<String, AudioStateRecord> loadFromDisk(String userId) {
        LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "queryFromDisk:###");
        final Map<String, AudioStateRecord> result;
        String key = String.format("BEE_VIDEO_RECORD_%s", userId);
        // The map is read and parsed again on every call; no copy is kept between calls. A missing
        // or empty value yields a fresh empty HashMap, so callers can put and remove without a
        // null check.
        String recordDisk = sharedPreferences.getString(key, "");
        LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "Finish init cache.");

        if (!TextUtils.isEmpty(recordDisk)) {
            result = JSONObject.parseObject(recordDisk, new TypeReference<Map<String, AudioStateRecord>>() {
            });
        } else {
            result = new HashMap<>();
        }

        LogUtils.b("[BeeVideoPlayer]AudioStateRecordManager", "queryFromDisk:### return count = " + result.size());

        return result;
    }


    /**
     * Returns the UTF-8 URL-encoded form used as the map key. Null or empty input comes back
     * unchanged, and if encoding throws, the raw URL is returned.
     */
    private String encodeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Receives the query result on the worker thread. The record may be null.
     */
    public interface AudioRecordCallback {
        void onResult(AudioStateRecord record);
    }
}
