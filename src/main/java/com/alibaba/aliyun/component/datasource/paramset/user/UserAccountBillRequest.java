/*
 * Parameter set without fields for the bill list call; its id is the user id with the API name
 * appended, one id per user.
 */
package com.alibaba.aliyun.component.datasource.paramset.user;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

/**
 * Param-set of user bill list.
 */
public class UserAccountBillRequest extends MtopParamSet {

    @Override
    public String getId() {
        return SessionHolder.mProvider.getUserId() + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.huijin.listBill";
    }
}
