/*
 * Describes a parameterless MTOP account check for domain deals, with an id of user id plus API
 * name, priority P0 and ecode required.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class DomainDealCheckAccount extends MtopParamSet{

    /**
     * Takes nothing, so every instance for one user produces the same id.
     */
    public DomainDealCheckAccount() {
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.deal.checkaccount";
    }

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
