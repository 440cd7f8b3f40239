/*
 * Request parameters that pass one class id to the API in getApiName; needEcode is not overridden,
 * so the base class setting applies.
 */
package com.alibaba.aliyun.component.datasource.paramset.message;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class MessageGetSecondClassRequest extends MtopParamSet {

    public String classId;

    public MessageGetSecondClassRequest(String classId) {
        this.classId = classId;
    }

    /**
     * The order is user id, then classId, then API name, unlike most requests here, which place
     * the API name second.
     */
    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + classId + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.message.get.second.class";
    }

}
