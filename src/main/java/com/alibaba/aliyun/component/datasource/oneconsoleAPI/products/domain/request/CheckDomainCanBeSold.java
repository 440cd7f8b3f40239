/*
 * Builds the JSON body for a FixedPrice call on Domain20180208. The body lists the domains to
 * check as numbered keys, together with a product code and the AliKp value.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.List;

public class CheckDomainCanBeSold extends CommonOneConsoleInterface {
    public List<String> Domains;
    public int productCode;
    public String AliKp;

    public CheckDomainCanBeSold() {
    }

    @Override
    public String apiName() {
        return "FixedPrice";
    }

    @Override
    public String buildJsonParams() {
        JSONObject jsonParams = new JSONObject();

        try {
            if (Domains != null && Domains.size() > 0) {
                // Numbering starts at 1 and advances only for non-empty names. So ["a.com", "",
                // "b.com"] yields Domains.1 = a.com and Domains.2 = b.com, with no gap.
                int index = 1;
                Iterator<String> iterator = Domains.iterator();

                while(iterator.hasNext()) {
                    String domain = iterator.next();
                    if (!TextUtils.isEmpty(domain)) {
                        jsonParams.put("Domains." + index, domain);
                        ++index;
                    }
                }
            }

            // Sent as a string, so an unset code of 0 goes out as "0".
            jsonParams.put("productCode", String.valueOf(this.productCode));
            jsonParams.put("AliKp", this.AliKp);
            return jsonParams.toJSONString();
        } catch (Exception e) {
            return "{}";
        }
    }

    @Override
    public String product() {
        return "Domain20180208";
    }
}
