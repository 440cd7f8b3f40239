/*
 * Describes a "search" action on the one-console-app-msearch app; its public fields hold the
 * query, lang "zh", website "cn", from "mobile" and paging from offset 0 in pages of 20.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

import java.util.ArrayList;
import java.util.List;

public class AllSearchOccAPI extends CommonContainerInterface {

    /**
     * Starts as an empty list, not null, so callers can add search-type strings directly.
     */
    public List<String> searchType = new ArrayList<String>();

    public String query;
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
        return "one-console-app-msearch";
    }
}
