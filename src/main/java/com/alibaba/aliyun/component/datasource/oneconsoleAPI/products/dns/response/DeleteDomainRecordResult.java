/*
 * Reply to deleting a DNS record, echoing the request and record ids.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

public class DeleteDomainRecordResult {
    public String requestId;
    public String recordId;
}
