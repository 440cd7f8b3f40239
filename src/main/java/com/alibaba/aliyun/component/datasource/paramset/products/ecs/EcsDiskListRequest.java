/*
 * Carries region, instance and paging values for the disk list call, and stores the long paging
 * values as strings.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class EcsDiskListRequest extends MtopParamSet {
    public String regionId;
    public String instanceId;
    public String pageNum;
    public String pageSize;

    public EcsDiskListRequest(String regionId, String instanceId, long pageNum, long pageSize) {
        this.regionId = regionId;
        // A null instanceId becomes "", so neither the field nor the key ever holds the text
        // "null" for it.
        if (instanceId == null) {
            instanceId = "";
        }
        this.instanceId = instanceId;
        // String.valueOf gives decimal text, so pageNum 1 and pageSize 20 end the key with "120".
        this.pageNum = String.valueOf(pageNum);
        this.pageSize = String.valueOf(pageSize);
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.listDisks";
    }

    @Override
    public String getId() {
        return getApiName() + SessionHolder.mProvider.getUserId() + regionId + instanceId + pageNum + pageSize;
    }
}
