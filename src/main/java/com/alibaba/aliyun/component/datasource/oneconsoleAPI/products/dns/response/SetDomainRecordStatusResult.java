/*
 * Reply to changing a record's status, echoing the request id, record id and status.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

public class SetDomainRecordStatusResult {

    public String requestId;
    public String recordId;
    public String status;
}
