/*
 * Describes one call to the QueryEvaluatesWithSummary operation of aliyunInvoiceExt20240430. The
 * constructor fills paging, business types, parent business type and time range, and
 * buildJsonParams flattens them into a JSON parameter string. ShowNegative and Lang are left at
 * their defaults by the constructor, and only ShowNegative is written to the JSON.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;

public class QueryEvaluatesWithSummary extends CommonOneConsoleInterface {
    public List<String> bizTypes;
    public boolean ShowNegative = false;
    public int Page;
    public int PageSize;
    public String SearchTimeBegin;
    public String SearchTimeEnd;
    public String ParentBizType;
    public String Lang;

    @Override
    public String apiName() {
        return "QueryEvaluatesWithSummary";
    }

    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    @Override
    public String buildJsonParams() {
        JSONObject json = new JSONObject();
        try {
            if (bizTypes != null && bizTypes.size() > 0) {
                for (int i = 0; i < bizTypes.size(); i++) {
                    // List entries become 1-based numbered keys, e.g. ["a","b"] gives BizTypes.1=a
                    // and BizTypes.2=b; Locale.US keeps the digits ASCII on any device locale.
                    json.put(String.format(Locale.US, "BizTypes.%d", i + 1), String.valueOf(bizTypes.get(i)));
                }
            }
            json.put("ShowNegative", ShowNegative);
            json.put("ParentBizType", ParentBizType);
            // Paging numbers are sent as strings, while ShowNegative above goes in as a JSON
            // boolean.
            json.put("Page", String.valueOf(Page));
            json.put("PageSize", String.valueOf(PageSize));
            // The keys are SearchBeginTime and SearchEndTime although the fields are named
            // SearchTimeBegin and SearchTimeEnd.
            json.put("SearchBeginTime", SearchTimeBegin);
            json.put("SearchEndTime", SearchTimeEnd);
            return json.toJSONString();
        } catch (Exception e) {
            // Any failure while building yields an empty string instead of an exception.
            return "";
        }
    }

    public QueryEvaluatesWithSummary(int page, int pageSize, List<String> bizTypes, String searchBeginTime,
                                                 String searchEndTime, String ParentBizType) {
        this.bizTypes = bizTypes;
        SearchTimeBegin = searchBeginTime;
        SearchTimeEnd = searchEndTime;
        Page = page;
        PageSize = pageSize;
        this.ParentBizType = ParentBizType;
    }
}
