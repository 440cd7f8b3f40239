/*
 * Holds one batch of a scrolled domain listing. The domains sit inside the nested Data wrapper,
 * and scrollId, pageSize and totalItemNum travel alongside them as plain counters and a marker
 * string.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.Domain;

import java.util.List;

/**
 * Reaching the domains takes two null-prone steps, data and then data.domain, since neither is
 * given a default here.
 */
public class ScrollDomainListResult {
    public String requestId;
    public Data   data;

    public String scrollId;
    public int    pageSize;
    public int    totalItemNum;

    public static class Data {
        public List<Domain> domain;
    }
}
