/*
 * Builds the JSON parameters for a paged broker demand list query on the Domain20180208 product,
 * tagging the request with the current account's aliUid.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;

public class BrokerDemandList extends CommonOneConsoleInterface {
    public int curPage;
    public int pageSize;
    /**
     * Sent as Param.UpdateDateOrder and defaults to true.
     */
    public boolean isDesc = true;

    public BrokerDemandList() {
    }

    public String apiName() {
        return "BrokerdDemandList";
    }

    public String product() {
        return "Domain20180208";
    }

    public String buildJsonParams() {
        JSONObject jsonParams = new JSONObject();

        try {
            // The current user comes from the AccountService found through ARouter. If the service
            // or user is null, the NullPointerException lands in the catch below and the whole
            // body becomes "{}".
            AccountEntity entity = ARouter.getInstance().navigation(AccountService.class).getCurrentUser();
            // Stays empty when the user has no account data, so AliKp and Param.UserId are then
            // sent as an empty string.
            String aliKp = "";
            AccountData account = entity.account;
            if (account != null) {
                aliKp = account.aliUid;
            }
            jsonParams.put("AliKp", aliKp);
            jsonParams.put("CurPage", this.curPage);
            jsonParams.put("PageSize", this.pageSize);
            jsonParams.put("Param.UpdateDateOrder", Boolean.valueOf(this.isDesc));
            // Reuses the AliKp value. For example, aliUid "123" with curPage 1 and pageSize 20
            // yields AliKp and Param.UserId both "123", CurPage 1, PageSize 20 and
            // Param.UpdateDateOrder true.
            jsonParams.put("Param.UserId", aliKp);
            return jsonParams.toJSONString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
