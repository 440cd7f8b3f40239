/*
 * Request parameters for a message list filtered by message type and business type, with a
 * timestamp and a size carried alongside.
 */
package com.alibaba.aliyun.component.datasource.paramset.message;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class MessageListRequest extends MtopParamSet {

    public String messageType;
    public String bizType;

    public long timestamp;
    public long size;

    /**
     * Stores all four values as given without checks, so null types or a zero size pass through
     * unchanged.
     */
    public MessageListRequest(String messageType, String bizType, long timestamp, long size) {
        this.messageType = messageType;
        this.bizType = bizType;
        this.timestamp = timestamp;
        this.size = size;

    }

    /**
     * Every field enters the id, so a new timestamp gives a new id; e.g. types "a" and "b",
     * timestamp 100 and size 20 end the id with "ab10020".
     */
    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + messageType + bizType + timestamp + size;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.message.listMessage";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
