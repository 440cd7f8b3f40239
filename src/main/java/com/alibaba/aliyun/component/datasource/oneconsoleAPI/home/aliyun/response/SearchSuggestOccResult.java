/*
 * Models a suggest reply whose SuggestObject holds counts and items as a list of plain strings;
 * facet and suggestions are single strings here rather than lists.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response;

import java.util.List;

public class SearchSuggestOccResult {

    public String status;
    public String tracer;
    public String message;
    public String requestId;
    public String code;
    public String resourceType;
    public String suggestions;
    public SuggestObject result;

    public static class SuggestObject {
        public int viewtotal;
        public int total;
        public List<String> items;
        public String facet;
        public int num;
        public String resourceType;
        public String searchtime;
    }
}
