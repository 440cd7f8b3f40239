/*
 * Holds a domain's registration and DNS details. The two expiry times are boxed Long, so they can
 * be null when a value is absent, unlike the primitive long.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import java.util.List;

public class DomainDetailEntity {
    public String domainName;
    public String registrantName;
    public String domainId;
    public String registrantEmail;
    public Long dnsExpireTime;
    public Long domainExpireTime;
    public String registrar;
    public List<String> dnsServers;
    public List<String> statusList;
    public String dnsVersionName;
    public boolean wanwangDns;
}
