/*
 * Wraps an ECS action name and its parameter map, serialized once to a JSON string, for the ECS
 * launch API, with an optional apiVersion.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.android.utils.text.JsonUtils;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.HashMap;

public class EcsCommonRequest extends MtopParamSet {
    /*
    * action名称
    * */
    public String action;
    /*
    * 请求参数,json表示
    * */
    public String params;

    /*
    * 指定请求动态配置的版本
    * */
    public String apiVersion;

    public EcsCommonRequest(String action, HashMap<String, Object> param) {
        this.action = action;
        // params is a String computed here, so later edits to the caller's map do not reach the
        // request. This constructor leaves apiVersion null.
        params = JsonUtils.map2JsonStr(param);
    }

    public EcsCommonRequest(String action, HashMap<String, Object> param,String apiVersion) {
        this.action = action;
        params = JsonUtils.map2JsonStr(param);
        this.apiVersion  = apiVersion;
    }

    @Override
    public String getId() {
        // Built from the user id, the API name and the params JSON; action and apiVersion are not
        // part of it.
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+params;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.ecs";
    }
}
