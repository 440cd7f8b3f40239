/*
 * Parameter set for an Mtop call that fetches certification token info; it takes no parameters and
 * builds its id from the current account plus the API name.
 */
package com.alibaba.aliyun.certification.datasource.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class GetCertifyTokenInfoRequest extends MtopParamSet {

    public GetCertifyTokenInfoRequest() {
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
        // The id stays empty if resolving the account service or its uid throws.
        String id = "";
        try {
            id = ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName();
        } catch (Exception e) {
        }
        return id;
    }
}
