/*
 * Plain holder for one chart's metric, name, validity flag and numeric id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor;

public class ChartInfoEntity {
    public String metric;
    public String name;
    public boolean valid;
    public long   id;
}
