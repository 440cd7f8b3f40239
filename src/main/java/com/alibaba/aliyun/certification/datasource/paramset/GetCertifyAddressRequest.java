/*
 * Parameters for an Mtop call that fetches a certification address for one user type, with an id
 * built from the current account, the API name and that type.
 */
package com.alibaba.aliyun.certification.datasource.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class GetCertifyAddressRequest extends MtopParamSet {
    public String userType;

    public GetCertifyAddressRequest(String userType) {
        this.userType = userType;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.certify.realname.getcertifyaddress";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // If the account lookup throws, the id falls back to the bare userType.
        String id = userType;
        try {
            id = ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName() + userType;
        } catch (Exception e) {
        }
        return id;
    }
}
