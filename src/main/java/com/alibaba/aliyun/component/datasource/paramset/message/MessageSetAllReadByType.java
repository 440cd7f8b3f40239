/*
 * Request parameters that name one business type for the mark-as-read API in getApiName.
 */
package com.alibaba.aliyun.component.datasource.paramset.message;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class MessageSetAllReadByType extends MtopParamSet {

    public String bizType;

    public MessageSetAllReadByType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Built like the id in MessageDelAllByBizTypeRequest, except that here the API name comes
     * before bizType.
     */
    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + bizType;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.message.setMessageReadedByBiz";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
