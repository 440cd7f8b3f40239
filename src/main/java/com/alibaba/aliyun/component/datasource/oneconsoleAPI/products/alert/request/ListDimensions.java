/*
 * Request object for the ListDimensions call of the alert product. It carries the current user's
 * custom project name, an alert name and paging values in public fields.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 获取告警维度
 */
public class ListDimensions extends CommonOneConsoleInterface {
    public String ProjectName;
    public String alertName;
    public Integer page;
    public Integer pageSize;

    public ListDimensions(String alertName, Integer page, Integer pageSize) {

        // Any exception from the service lookup or the user query is swallowed and ProjectName
        // stays null, so an account problem never stops construction.
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            AccountEntity account = accountService.getCurrentUser();
            if (account != null && account.account != null) {
                // For example, an aliUid of 123 yields acs_custom_123; with no current user or no
                // account, the field stays null.
                ProjectName = "acs_custom_" + account.account.aliUid;
            }
        } catch (Exception e) {
        }
        this.alertName = alertName;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public String apiName() {
        return "ListDimensions";
    }

    @Override
    public String product() {
        return "alert";
    }
}
