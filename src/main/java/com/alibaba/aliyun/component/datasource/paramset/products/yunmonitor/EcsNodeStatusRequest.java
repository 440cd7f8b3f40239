/*
 * Holds a region id and an instance id for the metric ecsnodestatus API, both of which getId
 * appends after the user id and API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class EcsNodeStatusRequest extends MtopParamSet {
    public String regionId;
    public String instanceId;

    public EcsNodeStatusRequest(String regionId, String instanceId) {
        this.regionId = regionId;
        this.instanceId = instanceId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.metric.ecsnodestatus";
    }

    @Override
    public String getId() {
        // Region cn-a and instance i-1 append cn-ai-1; a null field becomes the text null.
        return AccountHolder.mProvider.getUserId() + getApiName() + regionId + instanceId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
