/*
 * Domain metadata together with the TTL values and record lines a record may use; availableTtls
 * wraps a Long list and recordLines wraps a RecordLineEntity list.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new.DnsServer;

import java.util.List;

public class DnsRecordTtlAndLine {

    public boolean aliDomain;
    public AvailableTtl availableTtls;
    public String domainId;
    public String domainName;
    public String groupId;
    public String groupName;
    public String instanceId;
    public String punyCode;
    public String versionCode;
    public String versionName;
    /**
     * Boxed, so it is null when absent rather than 0.
     */
    public Long minTtl;
    public DnsServer dnsServers;
    public String linetype;
    public RecordLine recordLines;
    public String recordLineTreeJson;
    public String requestId;

    public static class AvailableTtl {
        public List<Long> availableTtl;
    }
    public static class RecordLine {
        public List<RecordLineEntity> recordLine;
    }
}
