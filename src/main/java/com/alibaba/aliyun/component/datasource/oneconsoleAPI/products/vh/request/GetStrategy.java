/*
 * Request for a host strategy that takes a free-form string map of parameters, at P0 priority with
 * needEcode set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.Map;

public class GetStrategy extends MtopParamSet {
    public Map<String, String> param;

    public GetStrategy(Map<String, String> param) {
        this.param = param;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.host.getStrategy";
    }

    /**
     * Only the productId and action entries shape the id and other keys are ignored; a missing key
     * appends "null", and a null map throws NullPointerException.
     */
    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + param.get("productId") + param.get("action");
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
