/*
 * Request to pay a host order described by a free-form parameter map, at P0 priority with
 * needEcode set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.Map;

public class PayOrder extends MtopParamSet {
    public Map<String, Object> param;

    public PayOrder(Map<String, Object> param) {
        this.param = param;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.host.payOrder";
    }

    /**
     * The id ignores param, so every payment request from one user gets the same id: the user id
     * followed by the API name.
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
