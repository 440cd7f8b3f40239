/*
 * Wraps an ECS action and its parameter map for the ecsinc launch API. Before the map is
 * serialized to JSON, it is tagged with scope and location entries.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.android.utils.text.JsonUtils;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.HashMap;

public class EcsCommonInnerRequest extends MtopParamSet {
    /**
     * action名称
     */
    public String action;
    /**
     * 请求参数，JSONString
     */
    public String params;


    public EcsCommonInnerRequest(String action, HashMap<String, Object> param) {
        this.action = action;
        // appendParams must run before serialization so that x-scope and x-location end up in the
        // JSON. It writes into the caller's map, which keeps both entries afterwards.
        appendParams(param);
        params = JsonUtils.map2JsonStr(param);
    }

    @Override
    public String getId() {
        // The id depends on params and not on action.
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+params;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.ecsinc";
    }

    private void appendParams(HashMap<String, Object> param) {
        if (param != null) {
            param.put("x-scope", "innerAPI");
            param.put("x-location", "ecs");
        }
    }
}
