/*
 * Request for the message index API with no parameters; the id depends only on the user and the
 * API name, so every instance for one user shares it.
 */
package com.alibaba.aliyun.component.datasource.paramset.message;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class MessageCenterListRequest extends MtopParamSet {

    public MessageCenterListRequest() {
        // Switches this request to version "2.0" through the inherited VERSION field.
        this.VERSION = "2.0";
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.message.index";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
