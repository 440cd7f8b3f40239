/*
 * Loads a country, province and city tree in Chinese and English for the city picker. It tries an
 * in-memory cache first, then files, then a remote geo call. convertToProvinceData turns the
 * remote response into that tree by running convertToProvinceDataByLanguage once per language and
 * wrapping both lists with the response md5Value. Only a result whose provinces and enProvinces
 * are both non-null goes into the memory cache. tryLoadProvince reads caches only and reports
 * through its AtomicBoolean which source answered, while loadProvince may wait on the remote
 * service.
 */
package com.alipay.mobile.beehive.cityselect.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.apmap.util.AdapterUtil;
import com.alipay.mobile.beehive.cityselect.model.CityInfo;
import com.alipay.mobile.beehive.cityselect.model.CountryInfo;
import com.alipay.mobile.beehive.cityselect.model.ProvinceInfo;
import com.alipay.mobile.beehive.cityselect.util.CityUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobilelbs.rpc.geo.GeoSelectService;
import com.alipay.mobilelbs.rpc.geo.req.GeoSelectRequestPB;
import com.alipay.mobilelbs.rpc.geo.resp.CityRespPB;
import com.alipay.mobilelbs.rpc.geo.resp.CountryRespPB;
import com.alipay.mobilelbs.rpc.geo.resp.CountyRespPB;
import com.alipay.mobilelbs.rpc.geo.resp.GeoSelectResponsePB;
import com.alipay.mobilelbs.rpc.geo.resp.ProvinceRespPB;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 国内+国际城市列表rpc请求和数据处理
 */
public class ProvinceRpcData {
    private static final String TAG = "ProvinceRpcData";
    //rpc请求appKey的前缀
    private static final String APP_KEY = "and-ds-";
    //加载省市区数据类型：国内+国外
    private static final int LOAD_TYPE_REGION_CHINA = 8;

    /**
     * Checks caches only and never makes a network call. A source counts as found only when the
     * result and both its provinces and enProvinces lists are non-null. The memory cache and the
     * first file read set inChina to false; the second file read, with the false flag, sets it to
     * true. If all three miss, inChina keeps the caller's value and the third read's result is
     * returned as is, which may be null or partial.
     */
    public static ProvinceCacheData.WorldProvince tryLoadProvince(Context applicationContext, AtomicBoolean inChina) {
        ProvinceCacheData.WorldProvince worldProvince = ProvinceCacheData.INSTANCE.getProvinceOfWorld();
        if (worldProvince != null && worldProvince.provinces != null && worldProvince.enProvinces != null) {
            inChina.set(false);
            return worldProvince;
        }
        worldProvince = ProvinceCacheData.INSTANCE.readProvinceOfWorldFromFile(applicationContext);
        // 读到数据即认为成功
        if (worldProvince != null && worldProvince.provinces != null && worldProvince.enProvinces != null) {
            inChina.set(false);
            return worldProvince;
        }
        worldProvince = ProvinceCacheData.INSTANCE.readProvinceOfWorldFromFile(applicationContext, false);
        if (worldProvince != null && worldProvince.provinces != null && worldProvince.enProvinces != null) {
            inChina.set(true);
        }
        return worldProvince;
    }

    /***
     * 加载全国+国际省市区数据
     */
    public static ProvinceCacheData.WorldProvince loadProvince(Context applicationContext) {
        // Sources are tried in the order memory, file, remote. Each returns early once the same
        // completeness test passes: the object and both lists are non-null.
        ProvinceCacheData.WorldProvince worldProvince = ProvinceCacheData.INSTANCE.getProvinceOfWorld();
        if (worldProvince != null && worldProvince.provinces != null && worldProvince.enProvinces != null) {
            return worldProvince;
        }

        worldProvince = ProvinceCacheData.INSTANCE.readProvinceOfWorldFromFile(applicationContext);
        // 读到数据即认为成功
        if (worldProvince != null && worldProvince.provinces != null && worldProvince.enProvinces != null) {
            return worldProvince;
        }

        // In inside mode no remote call is made, so the caller gets whatever the file read
        // produced, possibly null.
        if (AdapterUtil.isInsideMode(applicationContext)) {
            return worldProvince;
        }

        // 读取缓存失败,rpc请求
        RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(RpcService.class.getName());
        // With no RpcService the file result is returned unchanged as well.
        if (rpcService == null) {
            return worldProvince;
        }

        try {
            // The request key is the APP_KEY prefix followed by the id from
            // CityUtils.findTopRunningAppId, so it depends on the app on top at call time.
            String appKey = APP_KEY + CityUtils.findTopRunningAppId();
            GeoSelectRequestPB requestPB = new GeoSelectRequestPB();
            requestPB.appKey = appKey;
            requestPB.loadType = LOAD_TYPE_REGION_CHINA;
            GeoSelectService geoSelectService = rpcService.getRpcProxy(GeoSelectService.class);
            GeoSelectResponsePB geoSelectResponsePB = geoSelectService.loadDistrict(requestPB);
            // The raw response is written to the file before conversion, so it is stored even when
            // conversion then yields null. The memory cache, by contrast, only receives a complete
            // converted result.
            if (geoSelectResponsePB.succeed) {
                // 国内+国际城市列表数据缓存到文件中
                ProvinceCacheData.INSTANCE.writeProvinceOfWorldResponseToFile(applicationContext, geoSelectResponsePB);
                // 数据转换
                worldProvince = convertToProvinceData(geoSelectResponsePB);
                // 转换成功
                if (worldProvince != null && worldProvince.provinces != null && worldProvince.enProvinces != null) {
                    ProvinceCacheData.INSTANCE.putProvinceOfWorld(worldProvince);
                }
            }
        } catch (Throwable e) {
            // Any Throwable from the proxy lookup, the call, a null response or the conversion is
            // logged and swallowed. The method then returns whatever worldProvince held when it
            // was thrown.
            RVLogger.e(TAG, e);
        }
        return worldProvince;
    }
    
    /***
     * GeoSelectResponsePB转换成WorldProvince
     */
    public static ProvinceCacheData.WorldProvince convertToProvinceData(GeoSelectResponsePB responsePB) {
        //获取全国+国际城市列表
        List<CountryInfo> provinceDataList = convertToProvinceDataByLanguage(responsePB, false);
        // Both passes see the same response and the same null-or-empty checks, so a null Chinese
        // list means the English one would be null too. Either one being null makes the whole
        // result null.
        if (provinceDataList == null) {
            return null;
        }
        //获取英文结构下的城市列表数据
        List<CountryInfo> enProvinceDataList = convertToProvinceDataByLanguage(responsePB, true);
        if (enProvinceDataList == null) {
            return null;
        }
        //包装国内和英文结构数据
        ProvinceCacheData.WorldProvince worldProvince = new ProvinceCacheData.WorldProvince(provinceDataList, enProvinceDataList, responsePB.md5Value);
        return worldProvince;
    }

    /***
     * GeoSelectResponsePB转换成List<CountryInfo>
     * @param English true:英文, false:中文
     */
    public static List<CountryInfo> convertToProvinceDataByLanguage(GeoSelectResponsePB responsePB, boolean English) {
        // A null response, null countryLists or an empty list all give null rather than an empty
        // list, and callers treat that as failure.
        if (responsePB == null || responsePB.countryLists == null || responsePB.countryLists.size() == 0) {
            return null;
        }
        //国家
        List<CountryInfo> countryList = new ArrayList<CountryInfo>();
        List<CountryRespPB> countryRespPBList = responsePB.countryLists;
        for (CountryRespPB countryRespPB : countryRespPBList) {
            CountryInfo countryInfo = new CountryInfo();
            // Codes are set to the empty string at every level; only names are filled in.
            countryInfo.setCode("");
            if (English) {
                // Country names use name in Chinese mode, without the simpleName fallback applied
                // at lower levels.
                countryInfo.setCountryName(countryRespPB.nameEng);
            }else{
                countryInfo.setCountryName(countryRespPB.name);
            }
            
            //直辖市/省 包裹城市层
            if (countryRespPB.subProvinceLists == null || countryRespPB.subProvinceLists.size() == 0) {
                if (countryRespPB.subCityLists != null && countryRespPB.subCityLists.size() != 0) {
                    List<CityRespPB> cityList = countryRespPB.subCityLists;
                    //城市
                    for (CityRespPB cityRespPB : cityList) {
                        //城市作为省一级
                        ProvinceInfo provinceInfo = new ProvinceInfo();
                        provinceInfo.setCode("");
                        if (English) {
                            provinceInfo.setProvinceName(cityRespPB.nameEng);
                        }else {
                            // In Chinese mode simpleName is preferred, and name is used when
                            // simpleName is null or empty; English mode always takes nameEng.
                            provinceInfo.setProvinceName(TextUtils.isEmpty(cityRespPB.simpleName) ? cityRespPB.name : cityRespPB.simpleName);
                        }
                        
                        if (cityRespPB.subCountyLists != null && cityRespPB.subCountyLists.size() != 0) {
                            List<CountyRespPB> countyList = cityRespPB.subCountyLists;
                            //县
                            for (CountyRespPB countyRespPB : countyList) {
                                CityInfo cityInfo = new CityInfo();
                                cityInfo.setCode("");
                                if (English) {
                                    cityInfo.setCityName(countyRespPB.nameEng);
                                }else {
                                    cityInfo.setCityName(TextUtils.isEmpty(countyRespPB.simpleName) ? countyRespPB.name : countyRespPB.simpleName);
                                }
                                provinceInfo.addCity(cityInfo);
                            }
                        }
                        // A promoted city with no counties is still added, as a province with no
                        // cities.
                        countryInfo.addProvince(provinceInfo);
                    }
                }
            }else {
                List<ProvinceRespPB> provinceList = countryRespPB.subProvinceLists;
                for (ProvinceRespPB provinceRespPB : provinceList) {
                    //直辖市/省
                    ProvinceInfo provinceInfo = new ProvinceInfo();
                    provinceInfo.setCode("");
                    if (English) {
                        provinceInfo.setProvinceName(provinceRespPB.nameEng);
                    }else {
                        provinceInfo.setProvinceName(TextUtils.isEmpty(provinceRespPB.simpleName) ? provinceRespPB.name : provinceRespPB.simpleName);
                    }
                    // A province with no cities is still added, with an empty city list.
                    if (provinceRespPB.subCityLists != null && provinceRespPB.subCityLists.size() != 0) {
                        List<CityRespPB> cityList = provinceRespPB.subCityLists;
                        //城市
                        for (CityRespPB cityRespPB : cityList) {
                            //非直辖市：城市直接作为城市加入
                            if (!Boolean.TRUE.equals(provinceRespPB.isMunicipality) && !Boolean.TRUE.equals(cityRespPB.isMunicipality)) {
                                CityInfo cityInfo = new CityInfo();
                                cityInfo.setCode("");
                                if (English) {
                                    cityInfo.setCityName(cityRespPB.nameEng);
                                }else {
                                    cityInfo.setCityName(TextUtils.isEmpty(cityRespPB.simpleName) ? cityRespPB.name : cityRespPB.simpleName);
                                }
                                provinceInfo.addCity(cityInfo);
                                continue;
                            }
                            //---------------直辖市逻辑：区县作为城市---------------
                            
                            if (cityRespPB.subCountyLists == null || cityRespPB.subCountyLists.size() == 0) {
                                continue;
                            }
                            List<CountyRespPB> countyList = cityRespPB.subCountyLists;
                            //县
                            for (CountyRespPB countyRespPB : countyList) {
                                CityInfo cityInfo = new CityInfo();
                                cityInfo.setCode("");
                                if (English) {
                                    cityInfo.setCityName(countyRespPB.nameEng);
                                }else {
                                    cityInfo.setCityName(TextUtils.isEmpty(countyRespPB.simpleName) ? countyRespPB.name : countyRespPB.simpleName);
                                }
                                
                                provinceInfo.addCity(cityInfo);
                            }
                        }
                    }
                    countryInfo.addProvince(provinceInfo);
                }
            }
            countryList.add(countryInfo);
        }
        return countryList;
    }
}
