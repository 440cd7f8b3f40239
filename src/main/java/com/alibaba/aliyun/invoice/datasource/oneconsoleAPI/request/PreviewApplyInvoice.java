/*
 * Request for PreviewApplyInvoice. buildJsonParams writes the evaluate IDs as numbered string
 * keys, then the amount and the FdInvoice flag as typed values.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;

public class PreviewApplyInvoice extends CommonOneConsoleInterface {
    public long amount;
    public List<Long> evaluateIds;
    public boolean FdInvoice;
    public PreviewApplyInvoice(List<Long> evaluateIds, long amount, boolean FdInvoice) {
        this.evaluateIds = evaluateIds;
        this.amount = amount;
        this.FdInvoice = FdInvoice;
    }

    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    @Override
    public String apiName() {
        return "PreviewApplyInvoice";
    }

    @Override
    public String buildJsonParams() {
        JSONObject jsonParams = new JSONObject();
        try {
            // A null or empty list writes no EvaluateId keys, but amount and FdInvoice are still
            // sent.
            if (evaluateIds!=null && evaluateIds.size() > 0) {
                for (int i = 0; i < evaluateIds.size(); i++) {
                    Long evaluateId = evaluateIds.get(i);
                    // The keys have no trailing dot. For example, ID 42 at position 0 becomes
                    // EvaluateId.1="42".
                    jsonParams.put(String.format(Locale.ROOT, "EvaluateId.%d", i + 1), String.valueOf(evaluateId));
                }
            }
            jsonParams.put("amount", amount);
            jsonParams.put("FdInvoice", FdInvoice);
            return jsonParams.toJSONString();
        } catch (Exception ignore) {
            // Falls back to an empty JSON object, whereas the other request builders return an
            // empty string.
            return "{}";
        }
    }
}
