/*
 * Request parameters for invoking a named flow of an app with a data string; the login flag given
 * at construction decides needEcode.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class LogicalComposerRequest extends MtopParamSet {
    public String appName;
    public String flowName;
    public String data;
    /**
     * Set once in the constructor and read only by needEcode.
     */
    private boolean isLogin;

    public LogicalComposerRequest(String appName, String flowName, String data, boolean isLogin) {
        this.appName = appName;
        this.flowName = flowName;
        this.data = data;
        this.isLogin = isLogin;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.composer.flow.invoke";
    }

    /**
     * Id is uid, api name, appName, flowName and data joined, without the uid if the account
     * service lookup throws.
     */
    @Override
    public String getId() {
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            return accountService.getCurrentUid() + getApiName() + appName + flowName + data;
        } catch (Exception e) {
            return getApiName() + appName + flowName + data;
        }
    }

    /**
     * Returns the login flag exactly as passed to the constructor.
     */
    @Override
    public boolean needEcode() {
        return isLogin;
    }
}
