/*
 * Carries a record's id and status, with the request id, from a status call.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

public class DomainRecordStatusResult {

    public String recordId;
    public String status;
    public String requestId;

}
