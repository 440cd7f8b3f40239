/*
 * Describes the UpdateMyProductV2 action, sending the product id list as a bare JSON array built
 * in buildJsonParams.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class UpdateMyProduct extends CommonContainerInterface {

    public List<String> productIdList;

    @Override
    public String action() {
        return "UpdateMyProductV2";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }

    // Serializes the non-null product ids as a JSON array; "[]" on failure
    @Override
    public String buildJsonParams() {
        // The array is created before the null check, so a null or empty list still turns into [].
        JSONArray coreParams = new JSONArray();
        try {
            if (null != productIdList && productIdList.size() > 0) {
                for (String item : productIdList) {
                    // Null ids are dropped and the order is kept, so ["ecs", null, "rds"] becomes
                    // ["ecs","rds"].
                    if (null == item) {
                        continue;
                    }
                    coreParams.add(item);
                }
            }
            return coreParams.toJSONString();
        } catch (Exception e) {
            return "[]";
        }
    }
}
