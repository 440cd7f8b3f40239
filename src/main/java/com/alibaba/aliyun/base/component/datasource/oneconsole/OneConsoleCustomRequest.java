/*
 * Request parameters whose API name comes from the caller instead of being fixed, along with app,
 * action and params strings; an explicit id, when set, replaces the derived one.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class OneConsoleCustomRequest extends MtopParamSet {
    public String appName;
    public String action;
    public String params;
    public String apiName;
    /**
     * Optional id override for getId; null or empty means the id is derived from the fields.
     */
    public String id;

    public OneConsoleCustomRequest(String apiName, String appName, String action, String params) {
        this.apiName = apiName;
        this.appName = appName;
        this.action = action;
        this.params = params;
    }


    @Override
    public String getApiName() {
        // Returns the constructor argument as given, so a null passed there stays null.
        return apiName;
    }

    /**
     * A non-empty id is returned as is; otherwise the id is uid, apiName, appName, action and
     * params joined, without the uid if the account lookup throws.
     */
    @Override
    public String getId() {
        if (TextUtils.isEmpty(id)) {
            try {
                AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                return accountService.getCurrentUid() + getApiName() + appName + action + params;
            } catch (Exception e) {
                return getApiName() + appName + action + params;
            }
        } else {
            return id;
        }
    }
}
