/*
 * Same fields and id layout as ListMessage, but it names the message2 listMessage api, whose name
 * is part of each id it builds.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class ListMessageTop extends MtopParamSet {

    public String messageType;

    public String bizType;

    public long timestamp;

    /**
     * size and timestamp are primitive longs, so they always appear in the id as numbers, while a
     * null messageType or bizType appears as the text null.
     */
    public long size;//request per size

    public ListMessageTop(String messageType,
                          String bizType,
                          long timestamp,
                          long size) {
        this.messageType = messageType;
        this.bizType = bizType;
        this.timestamp = timestamp;
        this.size = size;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.message2.listMessage";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The same messageType, bizType, timestamp and size give the same id for one user.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + messageType + bizType + timestamp + size;
    }

}
