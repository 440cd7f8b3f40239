package com.alibaba.aliyun.biz.products.cdn.instance.detail;

import com.alibaba.aliyun.cache.bean.MonitorEntity;

/**
 * Chart 6 of the CDN monitor page: metric "code3xx" (the CDN metrics are the ones the CDN follow tab
 * offers, by its buttons' ids) of the page's instance over the page's time range, copied when the
 * page builds its list.
 */
final class CdnMonitorItem6 extends MonitorEntity {
    CdnMonitorItem6(CdnDetailActivity page) {
        instanceId = page.currentInstanceId;
        pluginId = page.currentPluginId;
        monitorStartTime = page.startTime;
        monitorStopTime = page.stopTime;
        metric = "code3xx";
    }
}
