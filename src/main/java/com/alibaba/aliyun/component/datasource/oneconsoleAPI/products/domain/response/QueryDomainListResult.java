/*
 * Has the same shape as the advanced list result: one page of Domain items under data.domain plus
 * page counters and flags, all plain fields.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.Domain;

import java.util.List;

public class QueryDomainListResult {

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
