/*
 * Plain data holder describing one metric: its title, metric key, unit, period, display type,
 * dimension names, node requirement and subscription cap. It also holds string constants for the
 * traffic types.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor;

import java.util.List;

public class MetricEntity {
    /**
     * 公网流量
     */
    public static final String TYPE_INTERNET = "internet";
    /**
     * 内网流量
     */
    public static final String TYPE_INTRANET = "intranet";
    /**
     * EIP流量
     */
    public static final String TYPE_EIP = "eip";
    /**
     * 总流量
     */
    public static final String TYPE_ALL = "all";
    public String title;
    public int maxSubscribeCount;
    public boolean needNode;
    public List<String> dimensions;
    public String metric;
    public String unit;
    public int period;
    public String showType;
}
