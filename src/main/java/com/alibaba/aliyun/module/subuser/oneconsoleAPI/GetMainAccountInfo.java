/*
 * Parameter set naming the gateway API that returns the signed-in sub-user's main account. It
 * declares no request fields of its own, and its request id is the API name.
 */
package com.alibaba.aliyun.module.subuser.oneconsoleAPI;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * The main account that the signed-in sub-user belongs to.
 */
public class GetMainAccountInfo extends MtopParamSet {

    @Override
    public boolean needEcode() {
        return false;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.subuser.getMainAccountInfo";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
