/*
 * Pairs a name with an integer period value.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

public class DnsRenewPeroidEntity {
    public String name;
    public int period;
}
