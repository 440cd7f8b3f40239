package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response;

/**
 * The answer of {@code SortResourcesRequest}: whether the order was saved (false when omitted).
 */
public class SortResourcesResponse {
    public boolean result;
}
