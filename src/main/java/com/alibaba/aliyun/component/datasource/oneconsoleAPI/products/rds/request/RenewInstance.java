/*
 * Renewal request for rds instances: the constructor sets BusinessInfo, and setDBInstanceIds fills
 * DBInstanceId from a list of ids.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenewInstance extends CommonOneConsoleInterface {
    public String Period;
    public String DBInstanceId;

    /**
     * Serializes a one-entry map, so BusinessInfo starts as the string
     * {"mobile_order_source":"fromAppNative"}.
     */
    public RenewInstance(){
        Map<String,String> businessInfoMap = new HashMap<>();
        businessInfoMap.put("mobile_order_source","fromAppNative");
        this.BusinessInfo = JSON.toJSONString(businessInfoMap);
    }

    @Override
    public String apiName() {
        return "RenewInstance";
    }

    @Override
    public String product() {
        return "rds";
    }

    public String BusinessInfo;

    /**
     * Joins the non-null ids with commas and skips nulls without leaving stray separators, so
     * ["a", null, "b"] gives "a,b"; an empty or all-null list yields "".
     */
    public void setDBInstanceIds(List<String> ids) {
        StringBuilder result = new StringBuilder();
        for(String id : ids) {
            if(id != null) {
                if(result.length() == 0) {
                    result.append(id);
                } else {
                    result.append(",").append(id);
                }
            }
        }
        DBInstanceId = result.toString();
    }
}
