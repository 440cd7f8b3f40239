/*
 * Request parameters that name one business type for the delete-by-business API in getApiName.
 */
package com.alibaba.aliyun.component.datasource.paramset.message;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class MessageDelAllByBizTypeRequest extends MtopParamSet {
    public String bizType;

    public MessageDelAllByBizTypeRequest(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Puts bizType before the API name, unlike most requests here; e.g. user "u1" and type "b"
     * give "u1b" followed by the API name.
     */
    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + bizType + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.message.delMessageByBiz";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
