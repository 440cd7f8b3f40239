/*
 * Pairs a name with an integer count.
 */
package com.alibaba.aliyun.component.datasource.entity.products.vh;

public class HostRenewalEntity {
    public String name;
    public int count;
}
