/*
 * Holds put and get request counts and an SLA value as nullable Doubles.
 */
package com.alibaba.aliyun.component.datasource.entity.products.oss;

public class CurrentMeteringEntity {
    public Double putCount;
    public Double getCount;
    public Double sla;
}
