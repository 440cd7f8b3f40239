/*
 * Builds the parameter set for one API call that carries a session ticket. Its id is the fixed API
 * name itself, and needEcode reports false.
 */
package com.alibaba.aliyun.module.subuser.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class GetSessionInfoRequest extends MtopParamSet {
    public String Ticket;

    public GetSessionInfoRequest(String Ticket) {
        this.Ticket = Ticket;
    }

    @Override
    public boolean needEcode() {
        return false;
    }

    @Override
    public String getId() {
        return getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.aircode.GetSubAccountInfo";
    }
}
