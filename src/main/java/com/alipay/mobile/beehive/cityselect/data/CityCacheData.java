/*
 * Caches city data at two levels behind the single INSTANCE. In memory, values sit as soft
 * references in a concurrent map keyed by fixed strings, so the garbage collector may drop them
 * and getters then return null, telling callers to reload. On disk, China and oversea RPC
 * responses are written as filtered JSON under the app's files directory. Reads check the file's
 * age against a configurable expiry, parse it back into models and by default also refill the
 * memory cache. File reads and writes lock on the instance so they do not overlap within this
 * process.
 */
package com.alipay.mobile.beehive.cityselect.data;

import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alipay.mobile.beehive.cityselect.model.CityPageModel;
import com.alipay.mobile.beehive.cityselect.model.CityVO;
import com.alipay.mobile.beehive.cityselect.util.CityConfigUtils;
import com.alipay.mobilelbs.rpc.geo.resp.GeoSelectResponsePB;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 内存和磁盘城市数据缓存
 */
public class CityCacheData {

    /**
     * The constructor is private, so all callers share this one memory cache.
     */
    public static final CityCacheData INSTANCE = new CityCacheData();
    private static final String TAG = "CityCacheData";
    private static final String PATH_CHINA_CITY = "/city/china.data";
    private static final String PATH_MAIN_OVERSEA = "/city/main.oversea.data";
    private static final String KEY_MAIN_CITY_LIST_OF_MAIN_LAND = "MAIN_LAND";
    private static final String KEY_MAIN_CITY_LIST_OF_CHINA = "MAIN_CHINA";
    private static final String KEY_MAIN_OVERSEA_CITY_PAGE_LIST = "MAIN_OVERSEA";
    private static final String KEY_CHINA_CITY_MODEL = "CHINA_CITY_MODEL";
    private static final String KEY_CITY_EXPIRED_TIME = "picker_city_expired_time";
    private static final String KEY_OVERSEA_EXPIRED_TIME = "picker_city_oversea_expired_time";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, used when the config gives no expiry value.
     */
    private static final long DEFAULT_EXPIRED_TIME = 1L * 24 * 60 * 60 * 1000; // 默认城市列表缓存过期时间为1天

    // 内存缓存内容
    private Map<String, SoftReference<Object>> mMemCaches;

    private CityCacheData() {
        // A concurrent map lets callers on different threads put and get without extra locking.
        mMemCaches = new ConcurrentHashMap<>();
    }

    /************************************ 内存缓存 ***********************************/

    private <T> T getCache(String key) {
        // A missing key and a cleared soft reference both yield null, so callers cannot tell them
        // apart and simply reload.
        SoftReference<Object> reference = mMemCaches.get(key);
        if (reference == null) {
            return null;
        }
        Object object = reference.get();
        if (object == null) {
            return null;
        }
        // Unchecked cast to whatever type the caller infers, so each key must always be stored and
        // read with one type, as every getter and setter pair here does.
        return (T) object;
    }

    private <T> void putCache(String key, T value) {
        // Replaces any earlier value for the key; storing null wraps a null reference, which reads
        // back as a miss.
        mMemCaches.put(key, new SoftReference<Object>(value));
    }

    /**
     * 获取中国大陆城市列表
     *
     * @return
     */
    public List<CityVO> getMainCityListOfMainLand() {
        return getCache(KEY_MAIN_CITY_LIST_OF_MAIN_LAND);
    }

    /**
     * 缓存中国大陆城市列表
     *
     * @param list
     */
    public void putMainCityListOfMainLand(List<CityVO> list) {
        if (list != null) {
            // Wrapped as read-only so callers of the getter cannot change the shared cached list;
            // the view still reflects changes made through the original list reference.
            list = Collections.unmodifiableList(list); // 设置为只读
        }
        putCache(KEY_MAIN_CITY_LIST_OF_MAIN_LAND, list);
    }

    public List<CityVO> getMainCityListOfChina() {
        return getCache(KEY_MAIN_CITY_LIST_OF_CHINA);
    }

    public void putMainCityListOfChina(List<CityVO> list) {
        if (list != null) {
            list = Collections.unmodifiableList(list);
        }
        putCache(KEY_MAIN_CITY_LIST_OF_CHINA, list);
    }

    public CityOverseaModel getMainCityPageListOfOversea() {
        return getCache(KEY_MAIN_OVERSEA_CITY_PAGE_LIST);
    }

    public void putMainCityPageListOfOversea(CityOverseaModel model) {
        // The model is stored as given, without a read-only wrapper.
        putCache(KEY_MAIN_OVERSEA_CITY_PAGE_LIST, model);
    }

    public CityChinaModel getChinaCityModel() {
        return getCache(KEY_CHINA_CITY_MODEL);
    }

    public void putChinaCityModel(CityChinaModel model) {
        putCache(KEY_CHINA_CITY_MODEL, model);
    }

    /************************************ 磁盘缓存 ***********************************/

    public CityOverseaModel readMainCityPageListOfOverseaFromFile(Context context) {
        // The default read applies the expiry check and refills the memory cache.
        return readMainCityPageListOfOverseaFromFile(context, true);
    }

    /**
     * 获取海外城市列表
     *
     * @param context
     * @param isAutoCache
     * @return
     */
    public CityOverseaModel readMainCityPageListOfOverseaFromFile(Context context, boolean isAutoCache) {
        File file = getMainOverseaCacheFile(context);
        // No file means no disk cache; null is returned before any config is read.
        if (file == null || !file.exists()) {
            return null;
        }
        long lastModified = file.lastModified();
        long expiredTime = CityConfigUtils.getConfigLong(KEY_OVERSEA_EXPIRED_TIME, DEFAULT_EXPIRED_TIME);
        // With isAutoCache, a zero or negative configured expiry disables the disk cache; with
        // isAutoCache false, expiry is ignored and any existing file is read.
        if (isAutoCache && expiredTime <= 0) { // 过期时间为0或负数时不读取缓存
            return null;
        }
        long currentTime = System.currentTimeMillis();
        // Age is measured from the file's last write. E.g. with the default 86,400,000 ms, a file
        // written exactly 86,400,000 ms ago is at the limit and already counts as expired.
        if (isAutoCache && currentTime - lastModified >= expiredTime) {
            return null;
        }
        String json;
        // Same lock as the write methods, so a read never overlaps a write made through this
        // instance.
        synchronized (this) {
            json = IOUtils.read(file.getAbsolutePath());
        }
        try {
            GeoSelectResponsePB responsePB = JSON.parseObject(json, GeoSelectResponsePB.class);
            List<CityPageModel> list = CityRpcData.convertToCityPageList(responsePB);
            // An empty conversion result is treated as a miss and null is returned.
            if (list != null && list.size() > 0) {
                // The response's md5Value becomes the model's version tag.
                CityOverseaModel model = new CityOverseaModel(list, responsePB.md5Value);
                // Only the expiry-checked path refills the memory cache; a read without expiry
                // check leaves memory untouched.
                if (isAutoCache) {
                    putMainCityPageListOfOversea(model);
                }
                return model;
            }
        } catch (Exception e) {
            // Unparsable JSON is logged and reported as a miss.
            RVLogger.e(TAG, e);
        }
        return null;
    }

    /**
     * 将城市列表缓存到磁盘
     *
     * @param context
     * @param responsePB
     */
    public void writeMainGeoSelectResponseOfOverseaToFile(Context context, GeoSelectResponsePB responsePB) {
        File file = getMainOverseaCacheFile(context);
        if (file == null) {
            return;
        }
        try {
            // Serialised with CityRpcPropertyFilter, so only fields that filter admits are
            // written, in the JSON shape the read methods parse back.
            String json = JSON.toJSONString(responsePB, new CityRpcPropertyFilter());
            if (json != null) {
                synchronized (this) {
                    // Writing updates the file's modification time, which restarts the expiry
                    // window checked on read.
                    IOUtils.write(file.getAbsolutePath(), json, false);
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * 获取城市缓存文件
     * @param context
     * @return
     */
    private File getMainOverseaCacheFile(Context context) {
        // A null context or files directory gives null, which both read and write treat as no
        // cache.
        if (context == null) {
            return null;
        }
        File dir = context.getFilesDir();
        if (dir == null) {
            return null;
        }
        return new File(dir.getAbsolutePath() + PATH_MAIN_OVERSEA);
    }

    public CityChinaModel readChinaCityModelFromFile(Context context) {
        return readChinaCityModelFromFile(context, true);
    }

    /**
     * 读取城市列表，返回中国城市列表和热门城市列表
     *
     * @param context
     * @param isAutoCache 是否判断缓存是否过期
     * @return
     */
    public CityChinaModel readChinaCityModelFromFile(Context context, boolean isAutoCache) {
        File file = getChinaCityCacheFile(context);
        if (file == null || !file.exists()) {
            return null;
        }
        long lastModified = file.lastModified();
        long expiredTime = CityConfigUtils.getConfigLong(KEY_CITY_EXPIRED_TIME, DEFAULT_EXPIRED_TIME);
        if (isAutoCache && expiredTime <= 0) { // 过期时间为0或负数时不读取缓存
            return null;
        }
        long currentTime = System.currentTimeMillis();
        // Same expiry rule as the oversea file, but driven by its own config key
        // picker_city_expired_time.
        if (isAutoCache && currentTime - lastModified >= expiredTime) {
            return null;
        }
        String json;
        synchronized (this) {
            json = IOUtils.read(file.getAbsolutePath());
        }
        try {
            CityChinaModel model = CityRpcData.convertToCityChinaModel(JSON.parseObject(json, GeoSelectResponsePB.class));
            // A model with no cities counts as a miss, so an empty cached response is never
            // served.
            if (model != null && model.cityCount > 0) {
                if (isAutoCache) {
                    putChinaCityModel(model);
                }
                return model;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        return null;
    }

    /**
     * 将中国的城市列表、热门城市列表信息缓存到磁盘
     *
     * @param context
     * @param responsePB
     */
    public void writeChinaCityListPBToFile(Context context, GeoSelectResponsePB responsePB) {
        File file = getChinaCityCacheFile(context);
        if (file == null) {
            return;
        }
        try {
            String json = JSON.toJSONString(responsePB, new CityRpcPropertyFilter());
            if (json != null) {
                synchronized (this) {
                    IOUtils.write(file.getAbsolutePath(), json, false);
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    private File getChinaCityCacheFile(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getFilesDir();
        if (dir == null) {
            return null;
        }
        // A separate file from the oversea cache, so each list expires and is rewritten
        // independently.
        return new File(dir.getAbsolutePath() + PATH_CHINA_CITY);
    }

    /**
     * 中国城市列表
     */
    public static class CityChinaModel {

        // 城市总数
        public final int cityCount;
        // 城市列表
        public final List<CityVO> cityList;
        // 热门城市列表
        public final List<CityVO> hotList;
        // 城市数据版本
        public final String cityTagVersion;

        public CityChinaModel(List<CityVO> cityList, List<CityVO> hotList, String cityTagVersion) {
            // The count is fixed at construction; a null list gives 0.
            this.cityCount = cityList != null ? cityList.size() : 0;
            this.cityList = cityList;
            this.hotList = hotList;
            this.cityTagVersion = cityTagVersion;
        }

        public List<CityVO> getCityList(int cityType) {
            // Type 0 returns the stored list itself, 1 a new list of mainland cities, 2 a new list
            // of the rest. With no cities or any other type, the stored list is returned as is,
            // which may be null.
            if (cityCount > 0) {
                if (cityType == 0) {
                    return cityList;
                } else if (cityType == 1) {
                    List<CityVO> list = new ArrayList<>();
                    for (CityVO cityVO : cityList) {
                        if (cityVO.isMainLand) {
                            list.add(cityVO);
                        }
                    }
                    return list;
                } else if (cityType == 2) {
                    List<CityVO> list = new ArrayList<>();
                    for (CityVO cityVO : cityList) {
                        if (!cityVO.isMainLand) {
                            list.add(cityVO);
                        }
                    }
                    return list;
                }
            }
            return cityList;
        }

        public List<CityVO> getHotList(int cityType) {
            // Same filtering as getCityList applied to the hot list; a null or empty hot list is
            // returned unchanged.
            if (hotList != null && hotList.size() > 0) {
                if (cityType == 0) {
                    return hotList;
                } else if (cityType == 1) {
                    List<CityVO> list = new ArrayList<>();
                    for (CityVO cityVO : hotList) {
                        if (cityVO.isMainLand) {
                            list.add(cityVO);
                        }
                    }
                    return list;
                } else if (cityType == 2) {
                    List<CityVO> list = new ArrayList<>();
                    for (CityVO cityVO : hotList) {
                        if (!cityVO.isMainLand) {
                            list.add(cityVO);
                        }
                    }
                    return list;
                }
            }
            return hotList;
        }
    }

    /**
     * 海外城市列表
     */
    public static class CityOverseaModel {

        // 城市分类、城市列表
        public final List<CityPageModel> cityList;
        // 城市数量
        public final int cityCount;
        // 城市数据版本
        public final String cityTagVersion;

        public CityOverseaModel(List<CityPageModel> cityList, String cityTagVersion) {
            this.cityList = cityList;
            // The count is computed once from the page list at construction.
            this.cityCount = CityRpcData.getCityCount(this.cityList);
            this.cityTagVersion = cityTagVersion;
        }
    }
}
