/*
 * Request parameters that name one pushed message by its push message id for the mark-as-read API
 * in getApiName.
 */
package com.alibaba.aliyun.component.datasource.paramset.message;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class SetMessageReadedByMsgId extends MtopParamSet {

    public String aliyunPushMsgId;

    public SetMessageReadedByMsgId(String aliyunPushMsgId) {
        this.aliyunPushMsgId = aliyunPushMsgId;
    }

    /**
     * Concatenates user id, API name and push message id with no separator; a null id shows up as
     * the text "null".
     */
    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + aliyunPushMsgId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.message.setmsgreaded";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
