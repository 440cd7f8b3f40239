/*
 * Holds a list of parameter maps for the host createMultiOrderRenew API, which getApiName names
 * and needEcode flags with true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.vh;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.List;
import java.util.Map;

public class VirtualHostCreateMultiOrderRenewRequest extends MtopParamSet {
    public List<Map<String, Object>> params;

    public VirtualHostCreateMultiOrderRenewRequest(List<Map<String, Object>> params) {
        this.params = params;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.host.createMultiOrderRenew";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The params list plays no part here, so all instances made for one user give the same id
        // string.
        return AccountHolder.mProvider.getUserId() + getApiName();
    }
}
