/*
 * Describes one chart by numeric id, metric, name and a validity flag.
 */
package com.alibaba.aliyun.component.datasource.entity.products.yunmonitor;

public class ChartInfoEntity {
    public long id;
    public String metric;
    public String name;
    public boolean valid;
}
