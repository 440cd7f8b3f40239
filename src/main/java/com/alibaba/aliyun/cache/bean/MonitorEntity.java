/*
 * Plain data holder for monitoring data of one instance: identifiers, metric, start and stop
 * times, and lists of Point grouped by string key.
 */
package com.alibaba.aliyun.cache.bean;

import java.util.List;
import java.util.Map;

public class MonitorEntity {

    public String instanceId;
    public Long id;
    public String instanceType; //实例类型
    public String metric;       //指标
    public String pluginId;      //插件ID
    public String imageId;
    public Long monitorStartTime;
    public Long monitorStopTime;
    public Map<String, List<Point>> data;
}
