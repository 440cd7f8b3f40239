/*
 * Carries one long id for the metric deletesubscribe API; getId appends that id to the user id and
 * API name, and needEcode returns true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DeleteSubscribeRequest extends MtopParamSet {
    public long id;

    public DeleteSubscribeRequest(long id) {
        this.id = id;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.metric.deletesubscribe";
    }

    @Override
    public String getId() {
        // For id 42 the string ends in deletesubscribe42.
        return AccountHolder.mProvider.getUserId() + getApiName() + id;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
