/*
 * Holds the requestId and a plain list of domain name strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response;

import java.util.List;

public class DescribeDomainNamesResult {
    public String requestId;
    public List<String> domainNames;
}
