/*
 * Describes one monitoring metric by its names, unit, display type, period, network dimensions and
 * a cap on subscribed components.
 */
package com.alibaba.aliyun.component.datasource.entity.products.yunmonitor;

import java.util.List;

public class MetricEntity {

    /**
     * The four TYPE constants are plain string values for network types; nothing here checks
     * dimensions against them.
     */
    public static final String TYPE_EIP = "eip";
    public static final String TYPE_INTERNET = "internet";
    public static final String TYPE_INTRANET = "intranet";
    public static final String TYPE_ALL = "all";

    /**
     * 指标的英文名称
     */
    public String metric;

    /**
     * 是否需要节点
     */
    public boolean needNode;
    /**
     * 指标的中文名称
     */
    public String title;

    /**
     * 单位
     */
    public String unit;

    /**
     * 展示类型
     */
    public String showType;

    /**
     * period is a plain int whose unit is not stated here, and it stays 0 when not set.
     */
    public int period;

    // 标识网络类型
    public List<String> dimensions;

    /**
     * 最大监控组件数
     */
    public int maxSubscribeCount;

}
