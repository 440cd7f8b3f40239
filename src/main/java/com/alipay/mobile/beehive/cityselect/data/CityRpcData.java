/*
 * Loads the overseas city pages and the mainland China city model for the city picker. It tries
 * the in-memory cache first, then the fresh file cache, and only then a GeoSelectService RPC,
 * which is skipped in Inside mode or when no RpcService is found. The tryLoad variants never call
 * the network: they fall back to an expired file cache and set the caller's needRefresh flag when
 * they do. A successful RPC response is written raw to the file cache, converted by
 * convertToCityPageList or convertToCityChinaModel, and put in memory only when non-empty.
 * Overseas loads also log the data source and city count through MapLoggerFactory.
 */
package com.alipay.mobile.beehive.cityselect.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.apmap.util.AdapterUtil;
import com.alipay.mobile.beehive.cityselect.data.CityCacheData.CityChinaModel;
import com.alipay.mobile.beehive.cityselect.data.CityCacheData.CityOverseaModel;
import com.alipay.mobile.beehive.cityselect.model.CityFragmentModel;
import com.alipay.mobile.beehive.cityselect.model.CityPageModel;
import com.alipay.mobile.beehive.cityselect.model.CityTabModel;
import com.alipay.mobile.beehive.cityselect.model.CityVO;
import com.alipay.mobile.beehive.cityselect.util.CityComparator;
import com.alipay.mobile.beehive.cityselect.util.CityUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.map.log.MapLoggerFactory;
import com.alipay.mobilelbs.rpc.geo.GeoSelectService;
import com.alipay.mobilelbs.rpc.geo.req.GeoSelectRequestPB;
import com.alipay.mobilelbs.rpc.geo.resp.CityRespPB;
import com.alipay.mobilelbs.rpc.geo.resp.GeoSelectResponsePB;
import com.alipay.mobilelbs.rpc.geo.resp.ModuleInfoPB;
import com.alipay.mobilelbs.rpc.geo.resp.OverseasCountryPB;
import com.alipay.mobilelbs.rpc.geo.resp.SubModuleInfoPB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 封装RPC调用和RPC返回数据的转换
 */
public class CityRpcData {
    private static final String TAG = "CityRpcData";
    /**
     * Prefix joined with the top running app id to form request.appKey, e.g. app id "A1" gives
     * "and-ds-A1".
     */
    private static final String APP_KEY = "and-ds-";

    /**
     * cityType codes carried by each CityRespPB; convertToCityChinaModel puts entries of the hot
     * type into the hot list as well as the full list.
     */
    public static final String CITY_TYPE_HOT = "h";
    public static final String CITY_TYPE_NORMAL = "p";

    /**
     * loadType sent in GeoSelectRequestPB; it selects overseas data (5) or China data (6) from the
     * same loadDistrict call.
     */
    private static final int LOAD_TYPE_OVERSEA = 5;
    private static final int LOAD_TYPE_CHINA = 6;

    /**
     * 只尝试加载海外城市列表，如果加载不成功，则返回 null
     *  1. 加载优先级 ( 内存 -> 文件缓存 -> 文件过期缓存 )
     *  2. 若加载成功，且不需要刷新数据，则 needRefresh 返回 false
     *  3. 若加载成功，且需要刷新数据，则 needRefresh 返回 true
     */
    public static List<CityPageModel> tryLoadMainCityPageListOfOversea(Context context, AtomicBoolean needRefresh) {
        // 当前运行的应用 ID
        String targetAppId = CityUtils.findTopRunningAppId();

        List<CityPageModel> cityPageList;
        CityOverseaModel model;

        // 1. 读取内存缓存
        model = CityCacheData.INSTANCE.getMainCityPageListOfOversea();
        // A null model and an empty list both count as a miss, so the next source is tried.
        cityPageList = model != null ? model.cityList : null;
        if (cityPageList != null && cityPageList.size() > 0) {
            needRefresh.set(false);
            reportStatusOfOversea(context, targetAppId, model, false);
            reportCityCountOfOversea(context, targetAppId, model);
            return cityPageList;
        }

        // 2. 读取文件缓存
        model = CityCacheData.INSTANCE.readMainCityPageListOfOverseaFromFile(context);
        cityPageList = model != null ? model.cityList : null;
        if (cityPageList != null && cityPageList.size() > 0) {
            needRefresh.set(false);
            reportStatusOfOversea(context, targetAppId, model, false);
            reportCityCountOfOversea(context, targetAppId, model);
            return cityPageList;
        }

        // 3. 读取文件过期缓存
        model = CityCacheData.INSTANCE.readMainCityPageListOfOverseaFromFile(context, false);
        cityPageList = model != null ? model.cityList : null;
        if (cityPageList != null && cityPageList.size() > 0) {
            needRefresh.set(true);
            reportStatusOfOversea(context, targetAppId, model, false);
            reportCityCountOfOversea(context, targetAppId, model);
        }

        // On a full miss this is null or the empty list from the last read, and needRefresh is
        // left at whatever value the caller set.
        return cityPageList;
    }

    /**
     * 加载海外城市列表数据，包含 RPC 调用
     *  1. 加载优先级 ( 内存 -> 文件缓存 -> 网络 )
     *  2. 有返回城市列表数据，但无法保证数据非空
     */
    public static List<CityPageModel> loadMainCityPageListOfOversea(Context context) {
        // 当前运行的应用 ID
        String targetAppId = CityUtils.findTopRunningAppId();
        CityOverseaModel model;

        List<CityPageModel> cityPageList;
        // 1. 读取内存缓存
        model = CityCacheData.INSTANCE.getMainCityPageListOfOversea();
        cityPageList = model != null ? model.cityList : null;
        if (cityPageList != null && cityPageList.size() > 0) {
            reportStatusOfOversea(context, targetAppId, model, false);
            reportCityCountOfOversea(context, targetAppId, model);
            return cityPageList;
        }

        // 2. 读取文件缓存
        model = CityCacheData.INSTANCE.readMainCityPageListOfOverseaFromFile(context);
        cityPageList = model != null ? model.cityList : null;
        if (cityPageList != null && cityPageList.size() > 0) {
            reportStatusOfOversea(context, targetAppId, model, false);
            reportCityCountOfOversea(context, targetAppId, model);
            return cityPageList;
        }

        // 3. Inside 模式下不发起网络请求
        if (AdapterUtil.isInsideMode(context)) {
            // Returns what the file read left, either null or an empty list, so Inside mode never
            // gets network data.
            return cityPageList;
        }

        // 4. 网络请求
        cityPageList = new ArrayList<>();
        RpcService rpcService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        if (rpcService == null) {
            return cityPageList;
        }

        try {
            GeoSelectRequestPB request = new GeoSelectRequestPB();
            request.appKey = APP_KEY + targetAppId;
            request.loadType = LOAD_TYPE_OVERSEA;

            GeoSelectService geoSelectService = rpcService.getRpcProxy(GeoSelectService.class);
            GeoSelectResponsePB response = geoSelectService.loadDistrict(request);
            // The raw response is written to the file before conversion, so the file cache holds
            // the response form and is updated even when conversion yields no pages.
            if (response.succeed) {
                CityCacheData.INSTANCE.writeMainGeoSelectResponseOfOverseaToFile(context, response);
                cityPageList = convertToCityPageList(response);
                model = new CityOverseaModel(cityPageList, response.md5Value);
                // An empty conversion is still returned and logged, but it is kept out of memory
                // so the next call tries again.
                if (cityPageList != null && cityPageList.size() > 0) {
                    CityCacheData.INSTANCE.putMainCityPageListOfOversea(model);
                }
                reportStatusOfOversea(context, targetAppId, model, true);
                reportCityCountOfOversea(context, targetAppId, model);
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }

        return cityPageList;
    }

    /**
     * 记录开启结果
     * 1 - 使用缓存
     * 2 - 通过 RPC 调用获取城市列表
     */
    public static void reportStatusOfOversea(Context context, String appId, CityOverseaModel model, boolean usingRpc) {
        Map<String, String> params = new HashMap<>();
        // mapCode is "2" for data fetched by RPC and "1" for cached data; source is the model's
        // cityTagVersion, or null when there is no model.
        params.put("mapCode", usingRpc ? "2" : "1");
        params.put("source", model != null ? model.cityTagVersion : null);
        MapLoggerFactory.getBusinessLogger().logEvent(context, appId, "chooseMainCity", params);
    }

    /**
     * 记录海外城市数量
     */
    public static void reportCityCountOfOversea(Context context, String appId, CityOverseaModel model) {
        Map<String, String> params = new HashMap<>();
        // perfCount is the model's cityCount as a string, or null when there is no model.
        params.put("perfCount", model != null ? String.valueOf(model.cityCount) : null);
        MapLoggerFactory.getPerformanceLogger().logEventTime(context, appId, "overseaCityCount", params);
    }

    /**
     * 转化 RPC 返回数据
     */
    public static List<CityPageModel> convertToCityPageList(GeoSelectResponsePB geoSelectResponse) {
        // Builds one CityPageModel per overseas module. Each submodule becomes a tab, and each
        // country becomes an entry that leads to its own page of cities.
        List<CityPageModel> cityPageList = new ArrayList<>();
        if (geoSelectResponse == null) {
            return cityPageList;
        }

        // 响应转换
        for (ModuleInfoPB moduleVOPB : geoSelectResponse.overseasModule) {
            // Modules without submodules produce no page at all.
            if (moduleVOPB.subModuleInfos == null || moduleVOPB.subModuleInfos.size() == 0)
                continue;

            CityPageModel cityPageModel = new CityPageModel();
            cityPageModel.name = moduleVOPB.name;
            cityPageModel.needDefaultList = false;
            for (SubModuleInfoPB subModuleVOPB : moduleVOPB.subModuleInfos) {
                // PageType 转换: 3 -> 2, 1 -> 1, 2 -> 0
                if (subModuleVOPB.type == 3) {
                    cityPageModel.type = 2;
                } else if (subModuleVOPB.type == 1) {
                    cityPageModel.type = 1;
                } else if (subModuleVOPB.type == 2) {
                    cityPageModel.type = 0;
                }

                // TabVO 参数设置
                // 位置列表
                if (subModuleVOPB.type == 3) {
                    CityTabModel tabVO = new CityTabModel();
                    tabVO.name = "当前定位";
                    tabVO.needSearch = false;
                    tabVO.cityVOs = new ArrayList<>();
                    tabVO.type = 1;
                    cityPageModel.cityTabModels.add(tabVO);

                    continue;
                }

                // 普通列表
                CityTabModel tabVO = new CityTabModel();
                tabVO.name = subModuleVOPB.name;
                tabVO.needSearch = subModuleVOPB.needSearch;
                tabVO.cityVOs = new ArrayList<>();
                cityPageModel.cityTabModels.add(tabVO);
                if (subModuleVOPB.cityList != null) {
                    for (CityRespPB cityRespPB : subModuleVOPB.cityList) {
                        // 城市名，简称为空时使用全称
                        String cityName = cityRespPB.simpleName;
                        CityVO cityVO = new CityVO();
                        cityVO.city = cityName;
                        if (TextUtils.isEmpty(cityName)) {
                            cityVO.city = cityRespPB.name;
                        }
                        // 全拼
                        if (!"-".equals(cityRespPB.fullSpell)) {
                            cityVO.pinyin = cityRespPB.fullSpell;
                        }
                        cityVO.adCode = cityRespPB.adCode;
                        cityVO.isMainLand = cityRespPB.chineseMainLand;
                        cityVO.enName = cityRespPB.nameEng;
                        // Direct cities get areaLevel 4, while country entries below get areaLevel
                        // 2.
                        cityVO.areaLevel = 4;
                        tabVO.cityVOs.add(cityVO);
                    }
                }

                if (subModuleVOPB.countryList != null) {
                    for (OverseasCountryPB overseasCountryPB : subModuleVOPB.countryList) {
                        // Countries with a null city list are dropped entirely instead of being
                        // shown as empty entries.
                        if (overseasCountryPB.cityList == null)
                            continue;

                        CityVO cityVO = new CityVO();
                        cityVO.city = overseasCountryPB.name;
                        if (!"-".equals(overseasCountryPB.fullSpell)) {
                            cityVO.pinyin = overseasCountryPB.fullSpell;
                        }
                        cityVO.adCode = overseasCountryPB.adCode;
                        cityVO.isMainLand = false;
                        cityVO.enName = overseasCountryPB.nameEng;
                        cityVO.areaLevel = 2;
                        cityVO.cityFragmentModels = new ArrayList<>();
                        tabVO.cityVOs.add(cityVO);

                        // Any country switches the whole tab to type 2, so getCityCount walks the
                        // country fragments instead of just counting entries.
                        tabVO.type = 2;
                        CityTabModel allCityTabVO = new CityTabModel();
                        allCityTabVO.name = "全部城市";
                        allCityTabVO.cityVOs = new ArrayList<>();
                        allCityTabVO.type = 2;

                        // Each country entry gets one fragment, which wraps one page, which holds
                        // a single "all cities" tab that receives the country's cities below.
                        CityPageModel _model = new CityPageModel();
                        _model.name = cityVO.city;
                        _model.needDefaultList = false;
                        _model.cityTabModels.add(allCityTabVO);

                        CityFragmentModel cityFragmentModel = new CityFragmentModel();
                        cityFragmentModel.name = cityVO.city;
                        cityFragmentModel.cityPageModels.add(_model);

                        cityVO.cityFragmentModels.add(cityFragmentModel);

                        //create city
                        for (CityRespPB citVO : overseasCountryPB.cityList) {
                            String subCityName = citVO.simpleName;
                            CityVO subCityVO = new CityVO();
                            subCityVO.city = subCityName;
                            if (TextUtils.isEmpty(subCityName)) {
                                subCityVO.city = citVO.name;
                            }
                            // 全拼
                            if (!"-".equals(citVO.fullSpell)) {
                                subCityVO.pinyin = citVO.fullSpell;
                            }
                            subCityVO.adCode = citVO.adCode;
                            subCityVO.isMainLand = citVO.chineseMainLand;
                            subCityVO.enName = citVO.nameEng;
                            subCityVO.areaLevel = 4;
                            allCityTabVO.cityVOs.add(subCityVO);
                        }
                        // The country's own cities are sorted once they are all added.
                        Collections.sort(allCityTabVO.cityVOs, new CityComparator(true, true));
                    }
                }

                // The tab is sorted after its countries are appended, so direct cities and country
                // entries are ordered together.
                Collections.sort(tabVO.cityVOs, new CityComparator(true, true));
            }
            cityPageList.add(cityPageModel);
        }

        return cityPageList;
    }

    /**
     * 计算城市数量
     */
    public static int getCityCount(List<CityPageModel> cityPageList) {
        if (cityPageList == null) {
            return 0;
        }
        int cityCount = 0;
        for (CityPageModel cityPageModel : cityPageList) {
            if (cityPageModel.cityTabModels == null) {
                continue;
            }
            for (CityTabModel cityTabModel : cityPageModel.cityTabModels) {
                // 只统计需要搜索的列表
                if (!cityTabModel.needSearch) {
                    continue;
                }
                if (cityTabModel.type == 0) {
                    cityCount += cityTabModel.cityVOs != null ? cityTabModel.cityVOs.size() : 0;
                } else if (cityTabModel.type == 2 && cityTabModel.cityVOs != null) {
                    for (CityVO cityVO : cityTabModel.cityVOs) {
                        if (cityVO.cityFragmentModels == null) {
                            cityCount += 1;
                        } else {
                            for (CityFragmentModel fragmentModel : cityVO.cityFragmentModels) {
                                cityCount += getCityCount(fragmentModel.cityPageModels);
                            }
                        }
                    }
                }
            }
        }
        return cityCount;
    }

    /**
     * 尝试加载中国大陆城市列表，如果加载不成功，则返回 null
     *  1. 加载优先级 ( 内存 -> 文件缓存 -> 文件过期缓存 )
     *  2. 若加载成功，且不需要刷新数据，则 needRefresh 返回 false
     *  3. 若加载成功，且需要刷新数据，则 needRefresh 返回 true
     */
    public static CityChinaModel tryLoadChinaCityModel(Context context, AtomicBoolean needRefresh) {
        CityChinaModel model;

        // 1. 读取内存缓存
        model = CityCacheData.INSTANCE.getChinaCityModel();
        // A model with cityCount 0 counts as a miss, just like null.
        if (model != null && model.cityCount > 0) {
            needRefresh.set(false);
            return model;
        }

        // 2. 读取文件缓存
        model = CityCacheData.INSTANCE.readChinaCityModelFromFile(context);
        if (model != null && model.cityCount > 0) {
            needRefresh.set(false);
            return model;
        }

        // 3. 读取文件过期缓存
        model = CityCacheData.INSTANCE.readChinaCityModelFromFile(context, false);
        if (model != null && model.cityCount > 0) {
            needRefresh.set(true);
        }

        // On a full miss this is null or a zero-count model, and needRefresh keeps the caller's
        // value.
        return model;
    }

    /**
     * 读取城市列表数据，包含 RPC 调用
     *  加载优先级 ( 内存 -> 文件缓存 -> 网络 )
     */
    public static CityChinaModel loadChinaCityModel(Context context) {
        CityChinaModel model;

        // 1. 读取内存缓存
        model = CityCacheData.INSTANCE.getChinaCityModel();
        if (model != null && model.cityCount > 0) {
            return model;
        }

        // 2. 读取文件缓存
        model = CityCacheData.INSTANCE.readChinaCityModelFromFile(context);
        if (model != null && model.cityCount > 0) {
            return model;
        }

        // 3. Inside 模式下不发起网络请求
        if (AdapterUtil.isInsideMode(context)) {
            // Inside mode returns the file result as is, which may be null or have zero cities.
            return model;
        }

        // 获取网关服务
        RpcService rpcService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        if (rpcService == null) {
            return model;
        }

        // The app id is looked up only when a request is actually going to be made.
        String targetAppId = CityUtils.findTopRunningAppId();
        GeoSelectRequestPB request = new GeoSelectRequestPB();
        request.appKey = APP_KEY + targetAppId;
        request.loadType = LOAD_TYPE_CHINA;

        GeoSelectService geoSelectService = rpcService.getRpcProxy(GeoSelectService.class);
        GeoSelectResponsePB response;

        try {
            response = geoSelectService.loadDistrict(request);
            if (response.succeed) {
                CityCacheData.INSTANCE.writeChinaCityListPBToFile(context, response);
                // After a successful response the earlier result is replaced even if conversion
                // returns null, so the caller can get null here.
                model = convertToCityChinaModel(response);
                if (model != null && model.cityCount > 0) {
                    CityCacheData.INSTANCE.putChinaCityModel(model);
                }
            }
        } catch (Throwable e) {
            // If loadDistrict throws, the model keeps the value from the file read.
            RVLogger.e(TAG, e);
        }

        return model;
    }

    /**
     * 转化 RPC 返回数据
     */
    public static CityChinaModel convertToCityChinaModel(GeoSelectResponsePB geoSelectResponse) {
        List<CityVO> cityList, hotCityList;

        // Returns null when there is no response or its city list is null or empty.
        if (geoSelectResponse == null || geoSelectResponse.cityLists == null || geoSelectResponse.cityLists.size() == 0) {
            return null;
        }
        cityList = new ArrayList<>();
        hotCityList = new ArrayList<>();

        for (CityRespPB cityRespPB : geoSelectResponse.cityLists) {
            // Null entries are skipped, so a list of only nulls also ends in null below.
            if (cityRespPB == null)
                continue;

            CityVO cityVO = new CityVO();
            cityVO.adCode = cityRespPB.adCode;
            cityVO.areaLevel = 4;
            cityVO.city = !TextUtils.isEmpty(cityRespPB.simpleName) ? cityRespPB.simpleName : cityRespPB.name;
            cityVO.isMainLand = cityRespPB.chineseMainLand;
            if (!"-".equals(cityRespPB.fullSpell)) {
                cityVO.pinyin = cityRespPB.fullSpell;
            }
            // Hot cities are the same CityVO objects that also go into the full list, so a change
            // to one shows in both.
            if (CITY_TYPE_HOT.equals(cityRespPB.cityType)) {
                hotCityList.add(cityVO);
            }
            cityList.add(cityVO);
        }

        if (cityList.size() == 0) {
            return null;
        }
        return new CityChinaModel(cityList, hotCityList, geoSelectResponse.md5Value);
    }
}
