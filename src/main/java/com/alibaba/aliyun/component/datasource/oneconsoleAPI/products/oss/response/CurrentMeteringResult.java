/*
 * Holds three nullable Double metrics, with no logic.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response;

public class CurrentMeteringResult {
    public Double sla;
    public Double putCount;
    public Double getCount;
}
