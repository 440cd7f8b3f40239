/*
 * Describes a "searchResources" action on the one-console-app-msearch app, with a query string,
 * from, lang and website defaults, and maxItems set to 100.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class AllSearchResourceOccAPI extends CommonContainerInterface {

    public String query;
    public String from = "mobile";
    public String lang = "zh";
    public String website = "cn";
    public long maxItems = 100;

    @Override
    public String action() {
        return "searchResources";
    }

    @Override
    public String appName() {
        return "one-console-app-msearch";
    }

}
