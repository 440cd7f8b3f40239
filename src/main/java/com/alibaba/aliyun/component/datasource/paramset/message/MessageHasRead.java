/*
 * Carries a message id for the mark-as-read call; the key appends that id to the user id and API
 * name, so each message gets its own key, e.g. id "42" ends the key with "42".
 */
package com.alibaba.aliyun.component.datasource.paramset.message;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class MessageHasRead extends MtopParamSet {
    public String id;

    public MessageHasRead(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return SessionHolder.mProvider.getUserId() + getApiName() + id;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.message.setMessageReaded";
    }

}
