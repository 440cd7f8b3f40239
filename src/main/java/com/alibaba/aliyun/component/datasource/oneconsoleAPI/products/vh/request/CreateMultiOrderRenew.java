/*
 * Request that creates renewal orders for several hosts in one call from raw parameter maps, at P0
 * priority with needEcode set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.List;
import java.util.Map;

public class CreateMultiOrderRenew extends MtopParamSet {
    public List<Map<String, Object>> params;

    public CreateMultiOrderRenew(List<Map<String, Object>> params) {
        this.params = params;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.host.createMultiOrderRenew";
    }

    /**
     * The id is only the user id plus the API name and does not change with params, so two
     * different batches from one user share an id.
     */
    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
