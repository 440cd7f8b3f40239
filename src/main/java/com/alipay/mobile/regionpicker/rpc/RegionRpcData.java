/*
 * Supplies the province, city and district JSONArray by trying the memory cache, then the file
 * cache, and finally the geo RPC, and converts an RPC response into nested id, name and subList
 * objects. Both loaders start with the same two cache steps. tryLoadRegionData never calls the
 * RPC; it falls back to the file without the age check and reports through the AtomicBoolean
 * whether the data it returns is stale. loadRegionData calls the RPC instead and stores a
 * successful response in both caches.
 */
package com.alipay.mobile.regionpicker.rpc;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.regionpicker.api.RegionConfigUtils;
import com.alipay.mobile.regionpicker.api.RegionUtils;
import com.alipay.mobilelbs.rpc.geo.GeoSelectService;
import com.alipay.mobilelbs.rpc.geo.req.GeoSelectRequestPB;
import com.alipay.mobilelbs.rpc.geo.resp.CityRespPB;
import com.alipay.mobilelbs.rpc.geo.resp.CountyRespPB;
import com.alipay.mobilelbs.rpc.geo.resp.GeoSelectResponsePB;
import com.alipay.mobilelbs.rpc.geo.resp.ProvinceRespPB;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RegionRpcData {

    /**
     * 尝试从3个数据源获取省市区数据
     *
     * @param expired true表示缓存已过期
     */
    public static JSONArray tryLoadRegionData(Context context, AtomicBoolean expired) {
        // 1.加载内存缓存
        JSONArray mainChinaCache = RegionCacheData.INSTANCE.getMainChinaCache();
        // expired is only written when data is found; if every source is empty it keeps the
        // caller's value and the method returns null or an empty array.
        if (mainChinaCache != null && mainChinaCache.size() > 0) {
            expired.set(false);
            return mainChinaCache;
        }
        // 2.加载文件缓存
        JSONArray cachedData = RegionCacheData.INSTANCE.loadCachedRegion(context);
        if (cachedData != null && cachedData.size() > 0) {
            expired.set(false);
            return cachedData;
        }
        // Skips the age check and leaves memory untouched, so stale data is reported with expired
        // set to true.
        cachedData = RegionCacheData.INSTANCE.loadCachedRegion(context, false);
        if (cachedData != null && cachedData.size() > 0) {
            expired.set(true);
        }
        return cachedData;
    }

    /**
     * 加载省市区数据
     */
    public static JSONArray loadRegionData(Context context) {
        // 1.加载内存缓存
        JSONArray mainChinaCache = RegionCacheData.INSTANCE.getMainChinaCache();
        if (mainChinaCache != null && mainChinaCache.size() > 0) {
            return mainChinaCache;
        }
        // 2.加载文件缓存
        JSONArray cachedData = RegionCacheData.INSTANCE.loadCachedRegion(context);
        if (cachedData != null && cachedData.size() > 0) {
            return cachedData;
        }
        // 3.请求接口
        RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        // By here cachedData is null or empty, and that is what returns when the service is
        // missing or the RPC fails.
        if (rpcService == null) {
            return cachedData;
        }
        try {
            String appTag = RegionUtils.getAppTag();
            GeoSelectRequestPB req = new GeoSelectRequestPB();
            req.appKey = "and-ds-" + appTag;
            req.loadType = 7;

            GeoSelectService geoSelectService = rpcService.getRpcProxy(GeoSelectService.class);
            GeoSelectResponsePB resp = geoSelectService.loadDistrict(req);
            // A null response throws, and the exception is caught and logged below. On success the
            // file is written before the conversion, so it holds the response even if conversion
            // yields nothing.
            if (resp.succeed) {
                // 写入缓存文件
                RegionCacheData.INSTANCE.saveRegionFile(context, resp);
                // 写入内存缓存
                cachedData = toRegionArray(resp);
                // An empty conversion is returned but not placed in memory.
                if (cachedData != null && cachedData.size() > 0) {
                    RegionCacheData.INSTANCE.setMainChinaCache(cachedData);
                }
            }

            return cachedData;
        } catch (Throwable tr) {
            RVLogger.e(TAG, tr);
        }
        return cachedData;
    }

    /**
     * 将GeoSelectResponsePB转换为RegionData
     */
    public static JSONArray toRegionArray(GeoSelectResponsePB regionResp) {
        // Builds three levels, province to city to county, each node holding id from adCode and
        // name from simpleName, or from name when simpleName is empty. subList is only added when
        // a level has children, so leaf nodes have no subList key. A null response or an empty
        // province list returns null.
        if (regionResp == null) {
            return null;
        }
        List<ProvinceRespPB> provinceList = regionResp.provinceLists;
        if (provinceList == null || provinceList.size() == 0) {
            return null;
        }
        JSONArray provinceArray = new JSONArray();
        for (ProvinceRespPB proviceResp : provinceList) {
            JSONObject province = new JSONObject();
            province.put("id", proviceResp.adCode);

            String name = !TextUtils.isEmpty(proviceResp.simpleName) ? proviceResp.simpleName : proviceResp.name;
            province.put("name", name);

            List<CityRespPB> cityList = proviceResp.subCityLists;
            if (cityList != null && cityList.size() != 0) {
                JSONArray cityArray = new JSONArray();
                for (CityRespPB cityResp : cityList) {
                    JSONObject city = new JSONObject();
                    city.put("id", cityResp.adCode);
                    name = !TextUtils.isEmpty(cityResp.simpleName) ? cityResp.simpleName : cityResp.name;
                    city.put("name", name);

                    List<CountyRespPB> countyList = cityResp.subCountyLists;
                    if (countyList != null && countyList.size() != 0) {
                        JSONArray countyArray = new JSONArray();
                        for (CountyRespPB countyResp : countyList) {
                            JSONObject county = new JSONObject();
                            county.put("id", countyResp.adCode);
                            name = !TextUtils.isEmpty(countyResp.simpleName) ? countyResp.simpleName : countyResp.name;
                            county.put("name", name);
                            countyArray.add(county);
                        }
                        city.put("subList", countyArray);
                    }
                    cityArray.add(city);
                }
                province.put("subList", cityArray);
            }
            provinceArray.add(province);
        }

        // 补充缺少的海外选项
        if (RegionConfigUtils.getConfigBoolean("picker_region_wrap_oversea", true)) {
            if (provinceArray.size() != 0) {
                String lastCode = JSONUtils.getString(provinceArray.getJSONObject(provinceArray.size() - 1), "id");
                if (!overseaCode.equals(lastCode)) {
                    JSONObject overseaCity = new JSONObject();
                    overseaCity.put("id", "990100");
                    overseaCity.put("name", "海外");

                    JSONArray cityArray = new JSONArray();
                    cityArray.add(overseaCity);

                    JSONObject overseaProvince = new JSONObject();
                    overseaProvince.put("id", overseaCode);
                    overseaProvince.put("name", "海外");
                    overseaProvince.put("subList", cityArray);
                    provinceArray.add(overseaProvince);
                }
            }
        }

        return provinceArray;
    }

    private static String overseaCode = "990000";

    private static final String TAG = "RegionRpcData";

}
