/*
 * Holds one monitor row. type selects whether chartInfoEntity (subscribed) or metricEntity
 * (detail) drives it, and data with peroid caches fetched points for the adapter.
 */
package com.alibaba.aliyun.biz.products.base.monitor;

import com.alibaba.aliyun.cache.bean.Point;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.ChartInfoEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.MetricEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YunMonitorEntity {
    public static final int TYPE_SUBSCIRBE = 1, TYPE_DETAIL = 0;
    public int type;
    public MetricEntity metricEntity;
    public ChartInfoEntity chartInfoEntity;
    public Map<String, List<Point>> data;
    public int peroid;
    public List<String> showTypes;
    public String NodeInstallStatus;
    public long pluginId;
    public String regionId;
    public Map<String, String> dimensions;
    public boolean error;
    public String errorMessage;
    /**
     * dimensions starts as an empty map and error as false, so a new entry is requested without
     * dimensions and drawn normally.
     */
    public YunMonitorEntity(long pluginId){
        this.pluginId = pluginId;
        this.dimensions = new HashMap<String, String>();
        this.error = false;
    }
}
