/*
 * Has the same fields and defaults as the searchv2 resource request, plus productCode, but targets
 * the "searchResources" action on one-console-app-one-search.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggest extends CommonContainerInterface {

    public List<String> filterTypes = new ArrayList<String>();
    public String query;
    /**
     * Not initialized, so it is 0 unless the caller sets it.
     */
    public int pageSize;
    public String searchType;
    public String filterProduct;
    public int start = 0;
    public long maxItem = 100;
    public String from = "mobile";
    public String website = "cn";
    public String lang = "zh";
    public String viperCode;
    public String tagType;
    public String tagKey;
    public String tagValue;
    public String Marker;
    public String productCode;

    @Override
    public String action() {
        return "searchResources";
    }

    @Override
    public String appName() {
        return "one-console-app-one-search";
    }

}
