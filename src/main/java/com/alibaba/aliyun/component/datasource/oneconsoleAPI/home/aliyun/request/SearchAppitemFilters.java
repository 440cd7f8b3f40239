/*
 * Describes the searchAppitemFilters action on one-console-app-data, with the same query,
 * subBizType, paging and from fields as the app data search request but without searchType.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class SearchAppitemFilters extends CommonContainerInterface {

    public String query;
    public String subBizType = "all";
    public int start = 0;
    public int pageSize = 20;
    public String from = "android";

    @Override
    public String action() {
        return "searchAppitemFilters";
    }

    @Override
    public String appName() {
        return "one-console-app-data";
    }
}
