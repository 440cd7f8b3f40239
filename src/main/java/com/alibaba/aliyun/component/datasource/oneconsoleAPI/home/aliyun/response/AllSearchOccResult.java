/*
 * Models a search reply as plain public fields: top-level status, message and tracing fields, and
 * a SearchObject with totals, facets and a page of SearchItem entries.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response;

import java.util.List;

public class AllSearchOccResult {

    public boolean isLogin;
    public String status;
    public String tracer;
    public String message;
    public String requestId;
    public String resourceType;
    public SearchObject result;

    /**
     * Its counts are int, so totals above Integer.MAX_VALUE cannot be held here.
     */
    public static class SearchObject{
        public int viewtotal;
        public int total;
        public List<String> facet;
        public String resourceType;
        public String searchtime;
        public int num;
        /**
         * Stays null unless something assigns it, so check it before iterating.
         */
        public List<SearchItem> items;
    }

    /**
     * One hit of any resource type; fields that do not apply to a hit keep their Java defaults of
     * null or 0.
     */
    public static class SearchItem{
        public String nodeId;
        public String relatedResource;
        public String title;
        public String resourceType;
        public String resourceId;
        public String resourceName;
        public String id;
        public String description;
        public String product;
        /**
         * productName and product_name are separate fields, so reading a product name may require
         * checking both.
         */
        public String productName;
        public String product_name;
        public String content;
        public String consoleUrl;
        public String pcUrl;
        public String mobileUrl;
        /**
         * gmtModified is a long while updateTime and createTime are strings, so times arrive in
         * two forms.
         */
        public long gmtModified;
        public String productUrl;
        public String productIcon;
        public String tagType;
        public String regionId;
        public String name;
        public String url;
        public String productDocId;
        public String updateTime;
        public String createTime;
        public String product_name_en;
        public long uv;
        public String product_name_ja;
        public long pv;
        public String marker;
        public String arn;
        public String matchedAttributeName;
        public String matchedAttributeValue;
        public String widgetUrl;
    }
}
