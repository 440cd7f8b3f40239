/*
 * Describes a "search" action on one-console-app-data; query and searchType start null for the
 * caller to set, while subBizType defaults to "all" and from to "android".
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class AppSearchDataAPI extends CommonContainerInterface {

    public String query;
    public String searchType;
    public int start = 0;
    public int pageSize = 20;
    public String subBizType = "all";
    public String from = "android";

    @Override
    public String action() {
        return "search";
    }

    @Override
    public String appName() {
        return "one-console-app-data";
    }
}
