/*
 * Field-less request for the current user's finance data. It is keyed by user id plus API name, so
 * keys differ between accounts but not between calls by one account.
 */
package com.alibaba.aliyun.component.datasource.paramset.user;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

/**
 * 用户财务信息
 */
public class UserFinanceRequest  extends MtopParamSet{


    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.cloud.getuserfinance";
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId()+getApiName();
    }





}
