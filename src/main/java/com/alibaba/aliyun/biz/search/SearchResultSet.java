/*
 * One page of search results: paging counters, and hits grouped into lists by string key.
 */
package com.alibaba.aliyun.biz.search;

import java.util.List;
import java.util.Map;

public final class SearchResultSet {
    public int pageSize;
    public int currentPage;
    public int totalCount;
    public Map<String, List<SearchResultEntity>> model;
}
