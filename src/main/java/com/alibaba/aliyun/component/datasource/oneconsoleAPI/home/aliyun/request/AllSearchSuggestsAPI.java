/*
 * Describes a "search" action on one-console-app-data whose searchType defaults to "suggests";
 * query starts as an empty string rather than null, and paging defaults to offset 0 with 20 items.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class AllSearchSuggestsAPI extends CommonContainerInterface {

    public String query = "";
    public String searchType = "suggests";
    public String lang = "zh";
    public String website = "cn";
    public int start = 0;
    public int pageSize = 20;
    public String from = "mobile";
    public String viperCode = "";

    @Override
    public String action() {
        return "search";
    }

    @Override
    public String appName() {
        return "one-console-app-data";
    }

}
