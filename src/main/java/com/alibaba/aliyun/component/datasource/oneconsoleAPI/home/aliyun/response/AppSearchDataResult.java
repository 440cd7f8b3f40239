/*
 * Models the reply to an app data search: a success flag, error code, message and track ids at the
 * top, and a SearchResult holding counts and a list of SearchItem entries, each of which may carry
 * an Ext with an id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response;

import java.util.List;

public class AppSearchDataResult {

    public String message;
    public SearchResult result;
    public String errorCode;
    /**
     * A boxed Boolean, so it can be null as well as true or false; use Boolean.TRUE.equals rather
     * than unboxing it, which would throw on null.
     */
    public Boolean success;
    public List<String> trackIds;


    public static class Ext{
        public String id;
    }

    public static class NodeInfo{
        public String nodeId;
        public String nodeName;
        public int nodeType;
        public int nodeLevel;
        public String nodeUrl;
    }


    /**
     * Some values appear in both camelCase and snake_case form, such as productCode and
     * product_code; these are distinct fields, so each must be read on its own.
     */
    public static class SearchItem{
        public String title;
        public String answer;
        public String description;
        public String question;
        public String productName;
        public String id;
        public String url;
        public String website;
        public String link;
        public String uk;
        public String source;
        public String scm;
        public String imgUrl;
        public String productCode;
        public String bizType;
        public String w;
        /**
         * A primitive long, so it reads 0 when unset rather than null.
         */
        public long node_id;
        public String subBizType;
        public String priceDesc;
        public String tags;
        public String gmtCreateOrigin;
        public String product_code;
        public long gmtCreateOriginTime;
        public String content;
        public String consoleUrl;
        public String language;
        public String gmtModifiedOrigin;
        public long gmtModifiedOriginTime;
        public String price;
        public long useCount;
        public String deliveryMethod;
        public long readCount;
        public Ext ext;
        public String outBizId;
    }

    /**
     * total and num are long here, unlike the int counts in AllSearchOccResult.
     */
    public static class SearchResult{
        public String searchTime;
        public long total;
        public long num;
        public String resourceType;
        public List<SearchItem> items;
    }
}
