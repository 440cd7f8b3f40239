/*
 * Holds current and increment values plus untyped fastjson JSONObject data points.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class StorageUtilizationResult {

    public List<JSONObject> dataPoints;
    public Double current;
    public Double increment;
}
