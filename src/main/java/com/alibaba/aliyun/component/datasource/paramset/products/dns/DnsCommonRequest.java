/*
 * Turns an action name and an object map into one JSON string for the alidns gateway API. It adds
 * Lang "zh" and, unless told not to, the x-air-code entry. Both constructors call initParam, which
 * merges these extras into the map and serializes the result once into params. getId then builds
 * the id from that string.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import org.apache.commons.collections4.MapUtils;

public class DnsCommonRequest extends MtopParamSet {
    public String apiName;
    public String params;

    /**
     * Passing false for needAirCode leaves x-air-code out of the map; the two-argument constructor
     * passes true.
     */
    public DnsCommonRequest(String apiName, HashMap<String, Object> param, boolean needAirCode) {
        this.apiName = apiName;
        initParam(param, needAirCode);
    }

    public DnsCommonRequest(String apiName, HashMap<String, Object> param) {
        this.apiName = apiName;
        initParam(param, true);
    }

    public void initParam(HashMap<String, Object> param, boolean needAirCode) {
        // A non-empty map has the extras written into it, which changes the caller's own map and
        // overwrites any Lang or x-air-code the caller set. A null or empty map is replaced by the
        // extras alone.
        if (MapUtils.isNotEmpty(param)) {
            param.putAll(getExtraParam(needAirCode));
        }else{
            param = getExtraParam(needAirCode);
        }
        params = map2JsonStr(param);
    }

    private String map2JsonStr(HashMap<String, Object> param) {
        // This returns "" when param is null or when building the JSON text throws.
        String res = "";
        if (param != null) {
            try {
                res = new JSONObject(param).toString();
            } catch (Exception e) {

            }
        }
        return res;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.alidns";
    }

    @Override
    public String getId() {
        // Unlike the other requests here, this id has no user id: it is the gateway name, then
        // apiName, then the JSON text.
        return getApiName() +
                apiName +
                 params;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    private HashMap<String, Object> getExtraParam(boolean needAirCode) {
        // A new map is made on each call, so the merged entries are not shared between requests.
        HashMap<String, Object> defaultParams = new HashMap<String, Object>();
        if (needAirCode) {
            defaultParams.put("x-air-code", "GenericPopResult");
        }
        defaultParams.put("Lang", "zh");
        return defaultParams;
    }
}
