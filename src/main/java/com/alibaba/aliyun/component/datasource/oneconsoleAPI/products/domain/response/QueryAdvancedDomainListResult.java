/*
 * Wraps one page of Domain items under data.domain, together with page counters and the prePage
 * and nextPage flags as delivered; no field is derived.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.Domain;

import java.util.List;

public class QueryAdvancedDomainListResult {

    public int currentPageNum;
    public Data data;
    public boolean nextPage;
    public int pageSize;
    public String requestId;
    public boolean prePage;
    public int totalItemNum;
    public int totalPageNum;

    public static class Data {

        public List<Domain> domain;
    }

}
