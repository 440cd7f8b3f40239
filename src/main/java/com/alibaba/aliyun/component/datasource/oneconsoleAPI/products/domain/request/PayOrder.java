/*
 * Describes the mtop request that pays a domain order. It carries a map of parameters built by the
 * caller, runs at P0 priority and has needEcode on.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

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
        return "mtop.aliyun.console.mobile.domain.payOrder";
    }

    @Override
    public String getId() {
        // param is not part of the id, so every PayOrder from the same user gets the same id
        // whatever its map holds.
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName();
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
