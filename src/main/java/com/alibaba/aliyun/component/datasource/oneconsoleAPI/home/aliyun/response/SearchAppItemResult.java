/*
 * Models a filter reply as a list of SubBizType options, each with a checked flag, a label and an
 * id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response;

import java.util.List;

public class SearchAppItemResult {
    public List<SubBizType> sub_biz_type;

    public static class SubBizType{
        public boolean checked;
        public String label;
        public String id;
        public String w;
        public String scm;
    }
}
