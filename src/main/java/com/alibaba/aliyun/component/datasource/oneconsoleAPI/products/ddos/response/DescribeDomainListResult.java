/*
 * Response shape whose domain names sit one level down, in domainList.domain, so either level can
 * be null.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response;

import java.util.List;

public class DescribeDomainListResult {

    public String requestId;

    public DomainList domainList;

    public static class DomainList {
        public List<String> domain;
    }
}
