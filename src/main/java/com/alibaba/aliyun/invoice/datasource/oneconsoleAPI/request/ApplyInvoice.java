/*
 * Request for ApplyInvoice. buildJsonParams turns the evaluate IDs and the preset invoices from a
 * preview result into flat numbered keys. Each invoice uses the prefix "PresetInvoice.N." and each
 * of its detail lines uses "PresetInvoice.N.Detail.M."; numbering starts at 1. The invoicing
 * company for each invoice comes from invoiceCompanies, looked up by the invoice's biz type name.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.PreviewApplyInvoiceResult;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ApplyInvoice extends CommonOneConsoleInterface {
    public List<Long> evaluateIds;
    public List<PreviewApplyInvoiceResult.InvoicesBean> presetInvoices;
    /**
     * Maps a biz type name to the invoicing company sent with each preset invoice. A name with no
     * entry puts a null company value.
     */
    public final HashMap<String, String> invoiceCompanies;
    public long amount;

    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    public ApplyInvoice(List<PreviewApplyInvoiceResult.InvoicesBean> presetInvoices, List<Long> evaluateIds,
                        HashMap<String, String> invoiceCompanies) {
        this.evaluateIds = evaluateIds;
        this.presetInvoices = presetInvoices;
        this.invoiceCompanies = invoiceCompanies;
    }

    @Override
    public String apiName() {
        return "ApplyInvoice";
    }

    @Override
    public String buildJsonParams() {
        try {
            JSONObject jsonParams = new JSONObject();
            // A null or empty ID list adds no EvaluateId keys; it does not stop the build.
            if (evaluateIds!=null && evaluateIds.size() > 0) {
                int i = 0;
                for(Long evaluateId:evaluateIds){
                    // Keys are numbered from 1 and the IDs are sent as strings. For example, IDs
                    // [7, 9] produce EvaluateId.1="7" and EvaluateId.2="9".
                    jsonParams.put("EvaluateId."+(i+1),String.valueOf(evaluateId));
                    i++;
                }
            }
            // presetInvoices has no null check here. A null list throws inside the try, and the
            // method returns an empty string.
            for (int i = 0; i < presetInvoices.size(); i++) {
                PreviewApplyInvoiceResult.InvoicesBean item = presetInvoices.get(i);
                String index = String.format(Locale.US, "PresetInvoice.%d.", i + 1);
                jsonParams.put(index + "BizType", item.getBizType());
                // The constraint object is serialized to a JSON string and sent as a single value.
                jsonParams.put(index + "ConstraintJson", JSON.toJSONString(item.getConstraint()));
                jsonParams.put(index + "InvoiceAmount", String.valueOf(item.getInvoiceAmount()));
                jsonParams.put(index + "InvoiceClass", item.getInvoiceClass());
                jsonParams.put(index + "InvoiceInfoId", String.valueOf(item.getInvoiceInfoId()));
                jsonParams.put(index + "InvoicingType", item.getInvoiceType());
                jsonParams.put(index + "TaxRate", String.valueOf(item.getTaxRate()));
                jsonParams.put(index + "UserNotice", item.getUserNotice());
                jsonParams.put(index + "InvoiceAddressId",String.valueOf(item.getInvoiceAddressId()));
                jsonParams.put(index + "Email", item.getEmail());
                // The company is resolved by the biz type name, not by the BizType code.
                jsonParams.put(index + "InvoiceCompany", invoiceCompanies.get(item.getBizTypeName()));
                // Site, Nbid and Ecid are optional and are left out when they are empty.
                if (!TextUtils.isEmpty(item.getSite())) {
                    jsonParams.put(index + "Site", item.getSite());
                }
                if (!TextUtils.isEmpty(item.getNbid())) {
                    jsonParams.put(index + "Nbid", item.getNbid());
                }
                if (!TextUtils.isEmpty(item.getEcid())) {
                    jsonParams.put(index + "Ecid", item.getEcid());
                }
                // The second invoice's first detail line gets keys such as
                // "PresetInvoice.2.Detail.1.TaxRate". A null details list ends in the catch, just
                // like a null preset list.
                for (int j = 0; j < item.getDetails().size(); j++) {
                    PreviewApplyInvoiceResult.InvoicesBean.DetailsBean details = item.getDetails().get(j);
                    String detailIndex = String.format(Locale.US, "%sDetail.%d.", index, j + 1);
                    jsonParams.put(detailIndex + "TaxRate", String.valueOf(details.getTaxRate()));
                    jsonParams.put(detailIndex + "Quantity", details.getQuantity());
                    jsonParams.put(detailIndex + "TaxAmount", details.getTaxAmount());
                    jsonParams.put(detailIndex + "TermAmount", details.getTermAmount());
                    jsonParams.put(detailIndex + "Unit", details.getUnit());
                    jsonParams.put(detailIndex + "UnitAmount", details.getUnitAmount());
                    jsonParams.put(detailIndex + "Content", details.getContent());
                }
            }
            return jsonParams.toJSONString();
        } catch (Exception ignore) {
        }
        // Reached only when building the parameters throws, so callers receive an empty string
        // rather than partial JSON.
        return "";
    }
}
