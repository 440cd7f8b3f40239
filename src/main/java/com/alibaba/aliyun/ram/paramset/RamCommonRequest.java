/*
 * Builds a generic request for the shared ram endpoint from an action string and a parameter map,
 * to which the constructor always adds the x-air-code entry.
 */
package com.alibaba.aliyun.ram.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

import java.util.HashMap;
import java.util.Map;

/**
 * mtop ram的公共参数类
 */

public class RamCommonRequest extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.ram";
    }

    @Override
    public String getId() {
        // The id includes the map's toString, so it depends on the map's iteration order and on
        // the added x-air-code entry.
        return getApiName() + action + params.toString();
    }

    public RamCommonRequest(Map<String, String> params, String action) {
        if (params != null) {
            // A non-null map is kept as given, so the caller's own map also receives the
            // x-air-code entry.
            this.params = params;
        } else {
            this.params = new HashMap<>();
        }

        this.params.put("x-air-code", "GenericPopResult");
        this.action = action;
    }

    // pop参数
    public Map<String, String> params;
    // ram字符串
    public String action;
}
