/*
 * Request for an H5 order cookie that carries a channel id and a creation time.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.account.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class GetH5OrderCookie extends MtopParamSet {

    public String channelId;
    public Long createTime;

    public GetH5OrderCookie(String channelId, Long createTime) {
        this.channelId = channelId;
        this.createTime = createTime;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.account.geth5ordercookie";
    }

    /**
     * The id is the bare api name, so every instance shares one id whatever its channelId or
     * createTime.
     */
    @Override
    public String getId() {
        return getApiName();
    }
}
