/*
 * A request with no parameters for the createordernotice call. It turns needEcode on, and its id
 * is the current user id followed by the API name, so each user has one fixed id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class CreateOrderNotificeRequest extends MtopParamSet {


    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.createordernotice";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName();
    }
}
