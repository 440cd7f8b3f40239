/*
 * Field-less request for the current user's info. Its key is the user id plus the API name, so
 * each account gets its own key.
 */
package com.alibaba.aliyun.component.datasource.paramset.user;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class CurrentUserInfoRequest extends MtopParamSet{

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.getcurrentuserinfo";
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId()+getApiName();
    }


}
