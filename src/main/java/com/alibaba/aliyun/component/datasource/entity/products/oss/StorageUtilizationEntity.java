/*
 * Storage usage: the current amount, an increment, and raw fastjson JSONObject data points.
 */
package com.alibaba.aliyun.component.datasource.entity.products.oss;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class StorageUtilizationEntity {
    /**
     * 存储量
     */
    public Double current;
    public Double increment;
    public List<JSONObject> dataPoints;

}
