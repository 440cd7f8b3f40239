/*
 * Describes a "getRenewCount" request to the "renewEfc" product; params builds the JSON
 * {"body":{"expiresIn":15}} and returns an empty string if building it throws.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.LogicalComposerInterface;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JXRenewLCAPI implements LogicalComposerInterface{
    @Override
    public String params() {
        String result = "";
        try {
            JSONObject body = new JSONObject();
            body.put("expiresIn", 15);
            JSONObject map = new JSONObject();
            map.put("body", body);
            result = JSON.toJSONString(map);
        }catch (Throwable e){

        }
        return result;
    }

    @Override
    public String action() {
        return "getRenewCount";
    }

    @Override
    public String product() {
        return "renewEfc";
    }
}
