/*
 * Describes the MTOP call that fetches certification token info, with no parameter fields; the id
 * joins the current account id and the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.verify.Verifier;

public class GetCertifyTokenInfoRequest extends MtopParamSet {
    
    public GetCertifyTokenInfoRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
    
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.certify.realperson.getcertifytokeninfo";
    }
    
    @Override
    public boolean needEcode() {
        return true;
    }
    
    @Override
    public String getId() {
        // Starting at the empty string means a failed lookup returns an empty string rather than
        // null.
        String id = "";
        try {
            // A null navigation result raises NullPointerException inside the try, which the catch
            // also absorbs.
            id = ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName();
        } catch (Exception e) {
            // the id stays empty when the account service is unavailable
        }
        return id;
    }
}
