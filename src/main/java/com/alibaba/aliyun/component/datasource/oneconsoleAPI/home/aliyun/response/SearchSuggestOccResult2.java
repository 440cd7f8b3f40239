/*
 * Models a suggest reply with a nested shape: the top level holds a list of SuggestObject2
 * results, each with its own message and success string and a SuggestObject3 of counts and
 * SuggestItem entries.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response;

import java.util.List;

public class SearchSuggestOccResult2 {

    public String status;
    public String tracer;
    public String message;
    public String requestId;
    public String code;
    /**
     * success is a String here, not a boolean, so it must be compared as text.
     */
    public String success;
    public String suggestions;

    public List<SuggestObject2> result;

    public static class SuggestObject2 {
        public String message;
        public SuggestObject3 result;
        public String success;
        public String trackIds;


        public static class SuggestObject3 {
            public int total;
            public List<SuggestItem> items;
            public int num;
            public String resourceType;
            public String searchtime;
        }

        public static class SuggestItem {
            public String id;
            public String w;
            public String scm;
        }
    }
}
