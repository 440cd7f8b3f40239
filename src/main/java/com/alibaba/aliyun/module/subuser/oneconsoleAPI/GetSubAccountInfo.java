/*
 * Parameter set naming the gateway API that returns the signed-in sub-user's profile. It declares
 * no request fields of its own, and its request id is the API name.
 */
package com.alibaba.aliyun.module.subuser.oneconsoleAPI;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * The signed-in sub-user's profile.
 */
public class GetSubAccountInfo extends MtopParamSet {

    @Override
    public boolean needEcode() {
        return false;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.aircode.GetSubAccountInfo";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
