/*
 * Describes a "searchResources" action on one-console-app-searchv2 with filter, tag and paging
 * fields. Only start, maxItem, from, website and lang have defaults; pageSize stays 0 and the
 * other string fields stay null unless the caller sets them.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

import java.util.ArrayList;
import java.util.List;

public class SearchResourceV2API extends CommonContainerInterface {

    /**
     * Starts as an empty list, not null, so filter types can be added directly.
     */
    public List<String> filterTypes = new ArrayList<String>();
    public String query;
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

    @Override
    public String action() {
        return "searchResources";
    }

    @Override
    public String appName() {
        return "one-console-app-searchv2";
    }

}
