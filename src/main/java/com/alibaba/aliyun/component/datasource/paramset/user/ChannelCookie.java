/*
 * Carries a channel id and a creation time for a call that fetches an order cookie.
 */
package com.alibaba.aliyun.component.datasource.paramset.user;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 向渠道请求cookie
 */
public class ChannelCookie extends MtopParamSet{
    public ChannelCookie(String channelId, Long createTime) {
        this.channelId = channelId;
        this.createTime = createTime;
    }

    public String channelId;
    public Long createTime;

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.geth5ordercookie";
    }

    @Override
    public String getId() {
        // The key is only the API name, so instances for different channels or times share one
        // key.
        return getApiName();
    }
}
