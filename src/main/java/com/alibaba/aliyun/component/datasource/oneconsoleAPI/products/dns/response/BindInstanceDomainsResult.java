/*
 * Reply to binding domains: the request id plus success and failure counts.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

public class BindInstanceDomainsResult {

    public String requestId;
    public int successCount;
    public int failedCount;
}
