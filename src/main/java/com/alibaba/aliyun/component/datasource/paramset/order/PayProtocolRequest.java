package com.alibaba.aliyun.component.datasource.paramset.order;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class PayProtocolRequest extends MtopParamSet {
    public String code;

    public PayProtocolRequest(String code) {
        this.code = code;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.cloud.getProtocol";
    }

    /**
     * code is part of the id, so requests with different codes give different ids for one user.
     */
    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + code;
    }

}
