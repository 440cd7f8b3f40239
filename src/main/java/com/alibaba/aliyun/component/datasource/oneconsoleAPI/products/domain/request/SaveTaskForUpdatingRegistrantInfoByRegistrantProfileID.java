/*
 * Describes the one-console domain call that updates registrant info for a batch of domains from
 * one registrant profile. buildJsonParams flattens the domain list into indexed keys and adds the
 * profile id, the transfer flag and Lang.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SaveTaskForUpdatingRegistrantInfoByRegistrantProfileID extends CommonOneConsoleInterface {
    public List<String> domainNames = new ArrayList<>();
    public boolean TransferOutProhibited = false;
    public long RegistrantProfileId;
    public String Lang = "zh";

    @Override
    public String apiName() {
        return "SaveTaskForUpdatingRegistrantInfoByRegistrantProfileID";
    }

    @Override
    public String product() {
        return "domain";
    }

    @Override
    public String buildJsonParams() {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null or empty list adds no DomainName keys, but the other three keys are still
            // written.
            if (domainNames != null && domainNames.size() > 0) {
                for (int i = 0; i < domainNames.size(); i++) {
                    // Keys start at 1, so [a.com, b.com] gives DomainName.1=a.com and
                    // DomainName.2=b.com.
                    jsonObject.put("DomainName." + String.valueOf(i + 1), domainNames.get(i));
                }
            }

            jsonObject.put("RegistrantProfileId", RegistrantProfileId);
            jsonObject.put("TransferOutProhibited", TransferOutProhibited);
            jsonObject.put("Lang", Lang);
            return jsonObject.toJSONString();
        }catch (Exception e){
            // Any exception while building the object yields an empty string.
            return "";
        }

    }

}
