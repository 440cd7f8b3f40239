/*
 * Wraps the list of a domain's status strings.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

import java.util.List;

public class DomainStatus {
    public List<String> status;//域名状态数组
}
