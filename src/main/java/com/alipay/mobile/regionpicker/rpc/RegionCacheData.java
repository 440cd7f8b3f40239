/*
 * Keeps region data in two places: an in-process map of soft references holding the converted
 * JSONArray, and a file under the app's files directory holding the serialized
 * GeoSelectResponsePB. Reading the file can check its age against a configurable limit; the
 * content is converted through RegionRpcData.toRegionArray and, when the age is checked, also
 * placed in memory. Saving writes the response as JSON through RegionRpcPropertyFilter. File reads
 * and writes lock the single shared instance so they do not interleave within the process.
 */
package com.alipay.mobile.regionpicker.rpc;

import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.regionpicker.api.RegionConfigUtils;
import com.alipay.mobilelbs.rpc.geo.resp.GeoSelectResponsePB;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RegionCacheData {

    public static final RegionCacheData INSTANCE = new RegionCacheData();

    /**
     * Soft references let the garbage collector drop the array under memory pressure, after which
     * getFromCache returns null and callers fall back to the file.
     */
    private Map<String, SoftReference<Object>> cache = new ConcurrentHashMap<>();

    private RegionCacheData() {
    }

    /**
     * 获取缓存
     */
    private <T> T getFromCache(String key) {
        SoftReference<Object> ref = cache.get(key);
        if (ref == null) {
            return null;
        }
        Object object = ref.get();
        if (object == null) {
            return null;
        }
        // Unchecked cast; a stored value of another type surfaces as a ClassCastException in the
        // caller.
        return (T) object;
    }

    /**
     * 写入缓存
     */
    private <T> void putToCache(String key, T data) {
        cache.put(key, new SoftReference<Object>(data));
    }

    /**
     * 获取中国数据
     */
    public JSONArray getMainChinaCache() {
        return getFromCache(KEY_MAIN_CHINA);
    }

    /**
     * 设置中国数据
     */
    public void setMainChinaCache(JSONArray mainChinaCache) {
        putToCache(KEY_MAIN_CHINA, mainChinaCache);
    }

    /**
     * 读取本地缓存的文件
     */
    public JSONArray loadCachedRegion(Context context) {
        return loadCachedRegion(context, true);
    }

    /**
     * 读取本地缓存的文件
     *
     * @param expiredCheck true时检查过期并写入内存缓存
     */
    public JSONArray loadCachedRegion(Context context, boolean expiredCheck) {
        File file = getCacheFile(context);
        if (file != null && file.exists()) {
            long lastModified = file.lastModified();
            // Read with CACHE_EXPIRED, one day in milliseconds, as the default.
            long expired = RegionConfigUtils.getConfigLong(KEY_CACHE_EXPIRED, CACHE_EXPIRED);
            // A configured limit of zero or less makes every age-checked read return null.
            if (expiredCheck && expired <= 0) {
                return null;
            }
            long now = System.currentTimeMillis();
            // With the default of 86,400,000 ms, a file modified 25 hours ago (90,000,000 ms) is
            // refused.
            if (expiredCheck && now - lastModified >= expired) {
                return null;
            }

            String data = null;
            synchronized (this) {
                data = IOUtils.read(file.getAbsolutePath());
            }
            try {
                GeoSelectResponsePB resp = JSON.parseObject(data, GeoSelectResponsePB.class);
                JSONArray regionData = RegionRpcData.toRegionArray(resp);
                if (regionData != null && regionData.size() > 0) {
                    // Only age-checked reads fill memory, so a stale file returned with
                    // expiredCheck false is read again on the next call.
                    if (expiredCheck) {
                        setMainChinaCache(regionData);
                    }
                    return regionData;
                }
            } catch (Exception e) {
                RVLogger.e(TAG, e);
            }
        }
        return null;
    }

    /**
     * 保存数据到文件
     */
    public void saveRegionFile(Context context, GeoSelectResponsePB resp) {
        File file = getCacheFile(context);
        if (file == null) {
            return;
        }
        try {
            String data = JSON.toJSONString(resp, new RegionRpcPropertyFilter());
            if (data != null) {
                synchronized (this) {
                    IOUtils.write(file.getAbsolutePath(), data, false);
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * 城市缓存文件对象
     */
    private File getCacheFile(Context context) {
        if (context == null) {
            return null;
        }
        File rootPath = context.getFilesDir();
        if (rootPath == null) {
            return null;
        }
        File userFile = new File(rootPath.getAbsolutePath() + "/region/china.data");
        File finalFile = userFile;

        return finalFile;
    }

    //================== constants =====================

    // 本地缓存key
    private static final String KEY_MAIN_CHINA = "MAIN_CHINA";
    // 本地缓存默认过期时间
    private static final long CACHE_EXPIRED = 86400 * 1000;
    // 本地缓存过期key
    private static final String KEY_CACHE_EXPIRED = "picker_region_expired_time";
    // 日志TAG
    private static final String TAG = "RegionCacheData";

}
