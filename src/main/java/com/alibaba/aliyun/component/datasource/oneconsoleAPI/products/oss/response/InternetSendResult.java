/*
 * Holds a period, a nullable total and untyped fastjson JSONObject data points.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response;

import com.alibaba.fastjson.JSONObject;

import java.util.Collection;

public class InternetSendResult {

    public Collection<JSONObject> dataPoints;
    public int period;
    public Double total;
}
