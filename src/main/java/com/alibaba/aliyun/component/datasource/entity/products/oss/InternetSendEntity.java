/*
 * Outbound traffic data: a period, a total, and raw fastjson JSONObject data points.
 */
package com.alibaba.aliyun.component.datasource.entity.products.oss;

import com.alibaba.fastjson.JSONObject;

import java.util.Collection;

/**
 * 流出流量
 */
public class InternetSendEntity {

    public int period;
    public Double total;
    public Collection<JSONObject> dataPoints;

}
