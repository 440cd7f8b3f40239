/*
 * Describes one call to the QueryInvoice operation of aliyunInvoiceExt20240430, filtered by
 * invoice ids and status codes and paged by Page and PageSize. Callers set the filters through the
 * two setters, then buildJsonParams turns each list into numbered keys in a JSON string. Lang
 * defaults to zh but is not written by buildJsonParams.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.invoice.entity.InvoiceStatus;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;

public class QueryInvoice extends CommonOneConsoleInterface {

    public List<Long> invoiceIds;
    public List<Integer> statusList;
    public long Page;
    public long PageSize;
    public String Lang = "zh";

    @Override
    public String apiName() {
        return "QueryInvoice";
    }

    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    /**
     * A null list is ignored, so any list set earlier stays in place.
     */
    public void setInvoiceIdsList(List<Long> list) {
        if (list != null) {
            invoiceIds = list;
        }
    }

    public void setStatusList(InvoiceStatus.Category category) {
        // CATEGORY_ALL is treated like null: statusList is left as it was, so no StatusList keys
        // are sent unless an earlier call set them.
        if (category != null && category != InvoiceStatus.Category.CATEGORY_ALL) {
            statusList = category.getStatusList();
        }
    }

    @Override
    public String buildJsonParams() {
        JSONObject obj = new JSONObject();
        try {
            if (invoiceIds != null && invoiceIds.size() > 0) {
                for (int i = 0; i < invoiceIds.size(); i++) {
                    // Ids become 1-based keys, e.g. [7, 9] gives InvoiceId.1=7 and InvoiceId.2=9.
                    obj.put(String.format(Locale.US, "InvoiceId.%d", i + 1), String.valueOf(invoiceIds.get(i)));
                }
            }

            if (statusList != null && statusList.size() > 0) {
                for (int i = 0; i < statusList.size(); i++) {
                    obj.put(String.format(Locale.US, "StatusList.%d", i + 1), String.valueOf(statusList.get(i)));
                }
            }

            obj.put("Page", String.valueOf(Page));
            obj.put("PageSize", String.valueOf(PageSize));
            return obj.toJSONString();
        } catch (Exception e) {
            return "";
        }
    }
}
