/*
 * Describes the MTOP call for the certification address, with the user type as its only parameter
 * field. getApiName and needEcode return fixed values, and getId builds a key from the current
 * account id, the API name and the user type.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.verify.Verifier;

public class GetCertifyAddressRequest extends MtopParamSet {
    
    public String userType;
    
    public GetCertifyAddressRequest(String _userType) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        userType = _userType;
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
        String id;
        try {
            // Any exception while finding the account service or its uid falls back to userType
            // alone, so the id then no longer carries the user.
            id = ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName() + userType;
        } catch (Exception e) {
            id = userType;
        }
        return id;
    }
}
