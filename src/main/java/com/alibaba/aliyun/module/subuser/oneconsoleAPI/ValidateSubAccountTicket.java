package com.alibaba.aliyun.module.subuser.oneconsoleAPI;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * Checks the sub-user ticket that travels in the request's cookies; answers whether it is valid and whose it is.
 */
public class ValidateSubAccountTicket extends MtopParamSet {

    @Override
    public boolean needEcode() {
        return false;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.subuser.validateSubAccountTicket";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
