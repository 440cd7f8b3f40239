/*
 * Generic invoice request that carries an action name and a string map of parameters. Its id is
 * built from the API name, the action and the current user id.
 */
package com.alibaba.aliyun.invoice.datasource.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

public class InvoiceService extends MtopParamSet {
    public String action;
    public Map<String, String> params;

    public InvoiceService(Map<String, String> params, String action) {
        this.action = action;
        // A null map becomes an empty HashMap, so params is never null; a map that is passed in is
        // kept as the same object, not copied.
        if(params != null) {
            this.params = params;
        }else{
            this.params = new HashMap<>();
        }
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.aliyuninvoice";
    }

    @Override
    public String getId(){
        String uid;
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            uid = accountService.getCurrentUid();
        } catch (Exception e) {
            uid = "";
        }
        // params is left out of the id, so two requests with the same action and user get the same
        // id whatever their parameters.
        return getApiName() + action + uid;
    }
}
