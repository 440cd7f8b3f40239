/*
 * Carries the group id, group name and request id from a group change.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

public class DnsChangeDomainGroupResult {
    public String groupId;
    public String groupName;
    public String requestId;
}
