/*
 * Describes the MTOP request that counts the current user's unpaid orders. Its id joins the
 * account context's user id with the API name, so the id differs per user.
 */
package com.alibaba.aliyun.component.datasource.paramset.order;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountContext;

public class CountUnpaidOrdersRequest extends MtopParamSet {
    @Override
    public String getId() {
        return AccountContext.mProvider.getUserId() + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.countunpaidorders";
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
