/*
 * Builds city lists from files bundled in the app's assets and merges in city edits pushed through
 * the H5 config provider. The China and mainland lists are parsed from one asset text file line by
 * line through CityUtils, then patched by updateCityListByConfigService and sorted. They are
 * stored in CityCacheData's memory cache under separate keys, so later calls skip parsing. The
 * oversea list is parsed from a JSON asset into the RPC response type and converted to page models
 * without caching. In the merge, type 1 admits only mainland cities and type 2 skips config
 * changes entirely.
 */
package com.alipay.mobile.beehive.cityselect.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.cityselect.model.CityPageModel;
import com.alipay.mobile.beehive.cityselect.model.CityVO;
import com.alipay.mobile.beehive.cityselect.util.CityComparator;
import com.alipay.mobile.beehive.cityselect.util.CityConfigUtils;
import com.alipay.mobile.beehive.cityselect.util.CityUtils;
import com.alipay.mobile.map.log.MapLoggerFactory;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobilelbs.rpc.geo.resp.GeoSelectResponsePB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description 城市列表数据，从assets中加载
 */
public class CityAssetsData {

    private static final String TAG = "CityAssetsData";

    public static List<CityVO> loadMainCityListOfMainLand(Context context) {
        // A cache hit returns the cached read-only list; a cleared soft reference or a
        // never-stored list falls through to a reload.
        List<CityVO> cityVOList = CityCacheData.INSTANCE.getMainCityListOfMainLand();
        if (cityVOList != null) {
            reportMainLandCityCount(context, cityVOList);
            return cityVOList;
        }
        // A config flag, read for the top running app and defaulting to true, chooses between the
        // bundled asset file with type 1 and CityUtils.loadCitiesFromGaoDe.
        if (CityConfigUtils.getConfigBooleanOfJSONObject("picker_city_local_data_use_latest", CityUtils.findTopRunningAppId(), true)) {
            cityVOList = loadMainCityListOfChina(context, 1);
        } else {
            cityVOList = CityUtils.loadCitiesFromGaoDe(context, 1);
        }
        // Stored even when empty, so an empty result is served from cache until the soft reference
        // is cleared; a null list is stored as a null reference and reloads next time.
        CityCacheData.INSTANCE.putMainCityListOfMainLand(cityVOList);
        reportMainLandCityCount(context, cityVOList);
        return cityVOList;
    }

    /**
     * Reports the list size as a chinaCityCount performance event on every call, cache hit or not;
     * any exception is caught and logged so reporting cannot fail the load.
     */
    private static void reportMainLandCityCount(Context context, List<CityVO> list) {
        try {
            String appId = CityUtils.findTopRunningAppId();
            if (list != null) {
                Map<String, String> map = new HashMap<>();
                map.put("perfCount", String.valueOf(list.size()));
                MapLoggerFactory.getPerformanceLogger().logEventTime(context, appId, "chinaCityCount", map);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * Uses type 0, so the result keeps mainland and non-mainland entries and is cached under its
     * own key, apart from the mainland-only list.
     */
    public static List<CityVO> loadMainCityListOfChina(Context context) {
        List<CityVO> cityVOList = CityCacheData.INSTANCE.getMainCityListOfChina();
        if (cityVOList != null) {
            return cityVOList;
        }
        cityVOList = loadMainCityListOfChina(context, 0);
        CityCacheData.INSTANCE.putMainCityListOfChina(cityVOList);
        return cityVOList;
    }

    public static List<CityVO> loadMainCityListOfChina(Context context, int type) {
        String cities = IOUtils.readAsset(context.getResources(), "cities/cities_2017Q4.txt");
        // An unreadable or empty asset gives a fresh empty list, and the config merge and sort are
        // then skipped.
        if (TextUtils.isEmpty(cities)) {
            return new ArrayList<CityVO>();
        }
        // The merge below removes and appends in place, so the list returned here must be mutable.
        List<CityVO> cityVOList = CityUtils.loadCityListFromStringArray(context, cities.split("\n"), type);
        cityVOList = updateCityListByConfigService(context, cityVOList, type);
        // Sorting runs after the merge so cities appended from config land in order with the rest.
        Collections.sort(cityVOList, new CityComparator(true, true));
        return cityVOList;
    }

    public static List<CityPageModel> loadMainCityPageListOfOversea(Context context) {
        List<CityPageModel> list = new ArrayList<>();
        String data = IOUtils.readAsset(context.getResources(), "cities/overseaCity.txt");
        if (TextUtils.isEmpty(data)) {
            return list;
        }
        // Any parse or conversion failure is logged and the empty list is returned instead.
        try {
            GeoSelectResponsePB responsePB = JSON.parseObject(data, GeoSelectResponsePB.class);
            list = CityRpcData.convertToCityPageList(responsePB);
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        return list;
    }

    /**
     * 根据配置服务中的城市配置（编码→名称）更新本地城市列表：
     * 名称为空的，从列表中移除；编码已存在的，更新名称；否则按类型构建新的CityVO加入列表。
     *
     * @param context
     * @param cityVOList
     * @param type
     * @return
     */
    public static List<CityVO> updateCityListByConfigService(Context context, List<CityVO> cityVOList, int type) {
        // Type 2 returns the list untouched, so config changes apply only to type 0 and type 1
        // lists.
        if (type == 2) {
            return cityVOList;
        }
        H5ConfigProvider provider = H5Utils.getProvider(H5ConfigProvider.class.getName());
        JSONObject config = null;
        if (provider != null) {
            config = provider.getConfigJSONObject("picker_city_local_data_update");
        }
        // No provider, or no picker_city_local_data_update config, means no changes.
        if (config == null) {
            return cityVOList;
        }
        if (cityVOList == null) {
            cityVOList = new ArrayList<>();
        }
        // Indexed by adCode; if two entries share a code only the last is kept here, but the
        // removal pass below drops every entry carrying a removed code.
        Map<String, CityVO> localCityMap = new HashMap<>();
        for (CityVO cityVO : cityVOList) {
            localCityMap.put(cityVO.adCode, cityVO);
        }
        Map<String, CityVO> removeOptions = new HashMap<>();
        List<CityVO> addOptions = new ArrayList<>();
        Set<String> overseaCityCodePrefixSet = null;
        for (Map.Entry<String, Object> entry : config.entrySet()) {
            String code = entry.getKey();
            String city = String.valueOf(entry.getValue());
            CityVO cityVO = localCityMap.get(code);
            // An empty name marks a removal; a code absent from the local list is then ignored.
            // Removals are collected here and applied after the loop.
            if (TextUtils.isEmpty(city)) {
                if (cityVO != null) {
                    removeOptions.put(code, cityVO);
                }
            } else {
                if (cityVO != null) {
                    // Renames the existing object in place, so the caller's CityVO instances
                    // change too.
                    cityVO.city = city;
                } else {
                    // Oversea prefixes are loaded at most once per call, and only when a new code
                    // needs classifying.
                    if (overseaCityCodePrefixSet == null) {
                        overseaCityCodePrefixSet = CityUtils.getOverseaCityPrefix(context);
                    }
                    cityVO = new CityVO();
                    cityVO.adCode = code;
                    cityVO.city = city;
                    // A code counts as mainland unless its first two characters are an oversea
                    // prefix; empty or one-character codes are always mainland. E.g. with prefix
                    // set {ab}, code ab01 is non-mainland and cd01 is mainland.
                    if (TextUtils.isEmpty(cityVO.adCode) || cityVO.adCode.length() <= 1 || !overseaCityCodePrefixSet.contains(cityVO.adCode.substring(0, 2))) {
                        cityVO.isMainLand = true;
                    } else {
                        cityVO.isMainLand = false;
                    }
                    if (type == 0
                            || (type == 1 && cityVO.isMainLand)
                            || (type == 2 && !cityVO.isMainLand)) {
                        addOptions.add(cityVO);
                    }
                }
            }
        }
        // Walks backwards so removing index i does not shift entries still to be checked.
        for (int size = cityVOList.size() - 1; size >= 0; size--) {
            if (removeOptions.containsKey(cityVOList.get(size).adCode)) {
                cityVOList.remove(size);
            }
        }
        // New cities are appended at the end; the caller sorts afterwards.
        cityVOList.addAll(addOptions);
        return cityVOList;
    }

}
