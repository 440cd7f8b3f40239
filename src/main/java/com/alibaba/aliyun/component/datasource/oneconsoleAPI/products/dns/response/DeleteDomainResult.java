/*
 * Reply to deleting a domain, echoing the request id and domain name.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

public class DeleteDomainResult {

    public String requestId;
    public String domainName;
}
