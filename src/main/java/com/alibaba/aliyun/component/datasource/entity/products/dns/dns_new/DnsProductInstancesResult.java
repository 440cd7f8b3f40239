/*
 * Holds one page of DNS product instances: paging counters plus a wrapper object whose list holds
 * the instances.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

import java.util.List;

public class DnsProductInstancesResult {

    public long pageNumber;
    public long pageSize;
    public long totalCount;
    public DnsProduct dnsProducts;

    public static class DnsProduct {
        public List<DnsProductEntity> dnsProduct;
    }

}
