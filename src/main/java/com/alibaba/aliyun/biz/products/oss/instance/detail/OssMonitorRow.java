package com.alibaba.aliyun.biz.products.oss.instance.detail;

import com.alibaba.aliyun.cache.bean.MonitorEntity;

/**
 * One row of {@link OssDetailActivity}'s monitor list: a metric of the screen's bucket over the screen's
 * date range (the ids and times the screen read from its extras and set before building its rows).
 */
class OssMonitorRow extends MonitorEntity {
    OssMonitorRow(OssDetailActivity screen, String metric) {
        this.instanceId = screen.currentInstanceId;
        this.pluginId = screen.currentPluginId;
        this.monitorStartTime = screen.startTime;
        this.monitorStopTime = screen.stopTime;
        this.metric = metric;
    }
}
