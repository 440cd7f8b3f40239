/*
 * Request parameters for the inner API call, carrying product, action, region and a serialized
 * params string, with an id built from all of them.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommonOneConsoleInnerRequest extends MtopParamSet {
    public String apiVersion;
    public String product;
    public String action;
    public String params;
    public String region;
    public String content;

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.innerapi.call";
    }

    /**
     * apiVersion and content are not set here; content can be filled later through setContent.
     */
    public CommonOneConsoleInnerRequest(String product, String action, String region, String params) {
        this.product = product;
        this.action = action;
        this.region = region;
        this.params = params;
    }

    /**
     * The current account uid leads the id, so the same call from different accounts gets
     * different ids. If the account service lookup throws, the uid is dropped. Example: uid "123",
     * product "ecs", region "cn", action "X", params "{}" give "123" + api name + "ecscnX{}"; a
     * null field adds the text "null".
     */
    @Override
    public String getId() {
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            return accountService.getCurrentUid() + getApiName() + product + region + action + params;
        } catch (Exception e) {
            return getApiName() + product + region + action + params;
        }
    }

    public void setContent(String content) {
        this.content = content;
    }
}
