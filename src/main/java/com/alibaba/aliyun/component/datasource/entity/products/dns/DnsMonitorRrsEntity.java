/*
 * Host records available for monitoring a domain: RRs wraps a string list such as @, www, mail and
 * ftp, sent with a request id, code and message.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import java.util.List;

/**
 * 说明:DNS监控域名的RR信息
 */
public class DnsMonitorRrsEntity {
    /**
     * RRs : {"RR":["@","www","mail","ftp"]}
     * RequestId : 76E234B4-03E3-44C4-A116-2E8822473E48
     * Code :
     * Message :
     */
    public RRsList RRs;
    public String RequestId;
    public String Code;
    public String DomainName;
    public String Message;

    public static class RRsList {
        public List<String> RR;
    }
}
