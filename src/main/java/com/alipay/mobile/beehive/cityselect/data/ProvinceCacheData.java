/*
 * Keeps the world province data, as Chinese and English country lists, in a soft-referenced memory
 * cache and in a file under the app's files directory. The file stores the raw GeoSelectResponsePB
 * as JSON, written with CityRpcPropertyFilter; reads parse it back and convert it with
 * ProvinceRpcData.convertToProvinceData. Fresh reads are limited by a configurable age, 24 hours
 * by default, and also fill the memory cache. Reads with needExpired false ignore the age and
 * leave memory alone. File reads and writes lock on the singleton.
 */
package com.alipay.mobile.beehive.cityselect.data;

import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alipay.mobile.beehive.cityselect.model.CityInfo;
import com.alipay.mobile.beehive.cityselect.model.CountryInfo;
import com.alipay.mobile.beehive.cityselect.model.ProvinceInfo;
import com.alipay.mobile.beehive.cityselect.util.CityConfigUtils;
import com.alipay.mobilelbs.rpc.geo.resp.GeoSelectResponsePB;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 区划选择本地缓存数据
 *  保存世界省份的中文列表和英文列表
 */
public class ProvinceCacheData {
    private static final String TAG = "ProvinceCacheData";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; the config key below can override it.
     */
    private static final long DEFAULT_EXPIRED_TIME = 24 * 60 * 60 * 1000;
    private static final String KEY_PROVINCE_EXPIRED_TIME = "picker_province_expired_time";
    private static final String KEY_PROVINCE_OF_WORLD = "WORLD_PROVINCE";

    private static final String PATH_PROVINCE_OF_WORLD = "/province/world.data";

    public static final ProvinceCacheData INSTANCE = new ProvinceCacheData();

    /**
     * Soft references let the garbage collector clear entries under memory pressure, so a get can
     * return null even after a put.
     */
    private Map<String, SoftReference<Object>> mMemCaches = new ConcurrentHashMap<>();

    private ProvinceCacheData() {
    }

    /**
     * Returns null for an unknown key or a cleared reference; the cast is unchecked, so a type
     * mismatch shows up as a ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    private <T> T getCache(String cacheKey) {
        SoftReference<Object> ref = mMemCaches.get(cacheKey);
        if (ref == null) {
            return null;
        }
        Object value = ref.get();
        if (value == null) {
            return null;
        }
        return (T) value;
    }

    private <T> void putCache(String cacheKey, T model) {
        mMemCaches.put(cacheKey, new SoftReference<Object>(model));
    }

    // -------------------------------------------------------------------------------------------
    //          内存缓存
    // -------------------------------------------------------------------------------------------

    public WorldProvince getProvinceOfWorld() {
        return getCache(KEY_PROVINCE_OF_WORLD);
    }

    public void putProvinceOfWorld(WorldProvince model) {
        putCache(KEY_PROVINCE_OF_WORLD, model);
    }

    // -------------------------------------------------------------------------------------------
    //          文件缓存
    // -------------------------------------------------------------------------------------------

    public static class WorldProvince {
        public final List<CountryInfo> provinces;
        public final List<CountryInfo> enProvinces;
        public final String tagVersion;

        public WorldProvince(List<CountryInfo> provinces, List<CountryInfo> enProvinces, String tagVersion) {
            this.provinces = provinces;
            this.enProvinces = enProvinces;
            this.tagVersion = tagVersion;
        }

        public List<CountryInfo> getProvinces() {
            return clone(provinces);
        }

        public List<CountryInfo> getEnProvinces() {
            return clone(enProvinces);
        }

        /**
         * Null input gives null; each country's provinces and each province's cities are iterated
         * without null checks.
         */
        protected List<CountryInfo> clone(List<CountryInfo> countryList) {
            if (countryList == null) {
                return null;
            }

            List<CountryInfo> newProvinces = new ArrayList<>();
            for (CountryInfo countryInfo : countryList) {
                CountryInfo newCountry = new CountryInfo();
                newCountry.setCountryName(countryInfo.getCountryName());
                for (ProvinceInfo provinceInfo : countryInfo.getProvinces()) {
                    ProvinceInfo newProvince = new ProvinceInfo();
                    newProvince.setProvinceName(provinceInfo.getProvinceName());
                    for (CityInfo cityInfo : provinceInfo.getCitys()) {
                        CityInfo newCity = new CityInfo();
                        newCity.setCityName(cityInfo.getCityName());
                        newProvince.addCity(newCity);
                    }
                    newCountry.addProvince(newProvince);
                }
                newProvinces.add(newCountry);
            }
            return newProvinces;
        }
    }

    public WorldProvince readProvinceOfWorldFromFile(Context context) {
        return readProvinceOfWorldFromFile(context, true);
    }

    public WorldProvince readProvinceOfWorldFromFile(Context context, boolean needExpired) {
        File sdCardCacheFile = getProvinceOfWorldCacheFile(context);
        if (sdCardCacheFile == null || !sdCardCacheFile.exists()) {
            return null;
        }

        long lastModified = sdCardCacheFile.lastModified();
        long expiredTime = CityConfigUtils.getConfigLong(KEY_PROVINCE_EXPIRED_TIME, DEFAULT_EXPIRED_TIME);
        // A configured age of zero or less makes every fresh read return null.
        if (needExpired && expiredTime <= 0) {
            return null;
        }

        long now = System.currentTimeMillis();
        // E.g. with the 24-hour default, a file last modified 25 hours ago is too old and gives
        // null.
        if (needExpired && now - lastModified >= expiredTime) {
            return null;
        }

        String data;
        // Uses the same lock as the write below, so a read through this object never overlaps a
        // write through it.
        synchronized (this) {
            data = IOUtils.read(sdCardCacheFile.getAbsolutePath());
        }
        try {
            GeoSelectResponsePB response = JSON.parseObject(data, GeoSelectResponsePB.class);
            WorldProvince model = ProvinceRpcData.convertToProvinceData(response);
            // Both language lists must be non-null to count as a hit; anything else, including a
            // parse error, returns null.
            if (model != null && model.provinces != null && model.enProvinces != null) {
                // Stale data is returned but not cached, so a later getProvinceOfWorld still
                // misses.
                if (needExpired) {
                    putProvinceOfWorld(model);
                }
                return model;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        return null;
    }

    public void writeProvinceOfWorldResponseToFile(Context context, GeoSelectResponsePB response) {
        File sdCardCacheFile = getProvinceOfWorldCacheFile(context);
        if (sdCardCacheFile == null) {
            return;
        }

        try {
            String jsonString = JSON.toJSONString(response, new CityRpcPropertyFilter());
            if (jsonString != null) {
                synchronized (this) {
                    IOUtils.write(sdCardCacheFile.getAbsolutePath(), jsonString, false);
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    private File getProvinceOfWorldCacheFile(Context context) {
        if (context == null) {
            return null;
        }

        File file = context.getFilesDir();
        if (file == null) {
            return null;
        }

        // The file is the files directory plus "/province/world.data"; a null context or files
        // directory gives null, and both read and write then do nothing.
        return new File(file.getAbsolutePath() + PATH_PROVINCE_OF_WORLD);
    }
}
