/*
 * Describes a request that carries one userType value: a fixed API name, needEcode switched on,
 * and an id joining the current uid, the API name and userType, so each user type gets its own id
 * for the same user.
 */
package com.alibaba.aliyun.certification.datasource.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class GetCertifyAddress extends MtopParamSet {

    public String userType;

    public GetCertifyAddress( String userType) {
        this.userType = userType;
    }

    @Override
    public String getId() {
        // On any exception from the account service the id falls back to userType alone.
        try {
            return ARouter.getInstance().navigation(AccountService.class)
                    .getCurrentUid() + getApiName() + userType;
        } catch (Exception e) {
            return userType;
        }
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.certify.realname.getcertifyaddress";
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
