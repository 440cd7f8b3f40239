/*
 * Parameter set that sends a code to the device code check call.
 */
package com.alibaba.aliyun.component.datasource.paramset.user;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class UserCheckMfa extends MtopParamSet {

    public String code;

    public UserCheckMfa(String code) {
        this.code = code;
    }

    @Override
    public String getId() {
        // The code ends the id, so checking a different code gives a different id for the same
        // user.
        return SessionHolder.mProvider.getUserId() + getApiName() + code;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.checkMfaDeviceCode";

    }
}
