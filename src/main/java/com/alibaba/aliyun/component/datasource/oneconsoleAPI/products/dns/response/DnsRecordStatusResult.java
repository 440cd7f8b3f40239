/*
 * Reply carrying the request id and the id of the affected record.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

public class DnsRecordStatusResult {

    public String requestId;
    public String recordId;
}
