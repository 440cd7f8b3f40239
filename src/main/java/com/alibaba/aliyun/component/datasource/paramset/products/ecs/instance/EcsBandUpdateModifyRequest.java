/*
 * Describes changing an EIP's bandwidth, identified by allocation id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsBandUpdateModifyRequest extends MtopParamSet {

    public String allocationId;
    public int bandwidth;

    public EcsBandUpdateModifyRequest(String allocationId, int bandwidth) {
        this.allocationId = allocationId;
        this.bandwidth = bandwidth;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.eip.bw.modify";
    }

    @Override
    public String getId() {
        // The int bandwidth is appended as decimal text. For example, allocation "eip-1" with 10
        // gives the user id + API name + "eip-110".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + allocationId + bandwidth;
    }
}
