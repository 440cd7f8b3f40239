/*
 * Subdomain records for monitoring: SubDomainInfos wraps a list of SubDomainInfo entries holding
 * record type, value and id, sent with a response code and message.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import java.util.List;

/**
 * 说明:DNS监控的二级域名列表
 */
public class DnsMonitorSubdomainEntity {
    /**
     * Code :
     * RequestId : 7E1B935D-A08D-43CE-B2B8-4517ECE0E0D4
     * SubDomainInfos : {"SubDomainInfo":[{"Type":"CNAME","Value":"...","RecordId":"112072886731506688"}]}
     * Message :
     */
    public String Code;
    public String RequestId;
    public SubDomainInfList SubDomainInfos;
    public String DomainName;
    public String Message;

    public static class SubDomainInfo {
        /**
         * Type : CNAME
         * RecordId : 112072886731506688
         */
        public String Type;
        public String Value;
        public String RecordId;

        /**
         * Only Value is returned, so converting an entry to text shows the record value alone, or
         * null when Value is unset.
         */
        @Override
        public String toString() {
            return Value;
        }
    }

    public static class SubDomainInfList {
        public List<SubDomainInfo> SubDomainInfo;
    }
}
