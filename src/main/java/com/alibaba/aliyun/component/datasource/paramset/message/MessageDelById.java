/*
 * Request parameters that point at a single message by its id string for the API in getApiName.
 */
package com.alibaba.aliyun.component.datasource.paramset.message;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class MessageDelById extends MtopParamSet {

    /**
     * The message id; this is separate from getId, which joins the user id, the API name and this
     * value.
     */
    public String id;

    public MessageDelById(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + id;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.message.delMessageByIdAndAccount";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
