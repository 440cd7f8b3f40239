/*
 * Describes the GetFollowStatus action, which asks about several instances in one call. It does
 * not send plain fields; instead buildJsonParams turns the followInstances list into a JSON array
 * of objects, each with a product and an instanceId.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class GetFollowStatus extends CommonContainerInterface {

    public List<Params> followInstances;

    @Override
    public String action() {
        return "GetFollowStatus";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }

    // Serializes the non-null instances as a JSON array; empty string if there are none
    @Override
    public String buildJsonParams() {
        // Stays empty when the list is null or empty, and also when building the array throws,
        // because the catch swallows the error.
        String internalParams = "";
        try {
            if (null != followInstances && followInstances.size() > 0) {
                JSONArray array = new JSONArray();
                for (Params item : followInstances) {
                    // Skipping null entries means a list of [a, null, b] gives a two-element
                    // array.
                    if (null == item) {
                        continue;
                    }
                    
                    JSONObject json = new JSONObject();
                    json.put("product", item.product);
                    json.put("instanceId", item.instanceId);
                    array.add(json);
                }
                internalParams = array.toJSONString();
            }
        } catch (Exception e) {
        }
        return internalParams;
    }

    /**
     * One instance to query; only these two fields go into the JSON.
     */
    public static class Params {
        public String product;
        public String instanceId;
    }
}
