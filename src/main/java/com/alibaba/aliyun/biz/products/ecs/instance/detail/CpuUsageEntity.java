package com.alibaba.aliyun.biz.products.ecs.instance.detail;

import com.alibaba.aliyun.cache.bean.MonitorEntity;

/**
 * A chart of {@link EcsInstanceDetailChartFragment}: metric "CpuUsage" (the entity's name, as the RDS
 * monitor page names its "CpuUsage"/"MemoryUsage" charts) of the fragment's instance over its
 * time range, copied when the fragment builds its list.
 */
final class CpuUsageEntity extends MonitorEntity {
    CpuUsageEntity(EcsInstanceDetailChartFragment fragment) {
        instanceId = fragment.currentInstanceId;
        pluginId = fragment.currentPluginId;
        monitorStartTime = fragment.startTime;
        monitorStopTime = fragment.stopTime;
        metric = "CpuUsage";
    }
}
