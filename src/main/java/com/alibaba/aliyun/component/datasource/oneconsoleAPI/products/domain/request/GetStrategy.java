/*
 * Describes the mtop request for a domain strategy, built from a domain name, product id, business
 * action and period. All four values go into the id, the request runs at P0 priority, and it turns
 * needWua on.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class GetStrategy extends MtopParamSet {
    public String domainName;
    public String productId;
    public String bizAction;
    public int period;

    public GetStrategy(String domainName, String productId, String bizAction, int period) {
        this.domainName = domainName;
        this.productId = productId;
        this.bizAction = bizAction;
        this.period = period;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.getStrategy";
    }

    @Override
    public String getId() {
        // The fields are joined with no separator. For example, user U, domain "a.com", product
        // "p1", action "renew" and period 1 give U + api name + "a.comp1renew1".
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName() + this.domainName + this.productId+this.bizAction+this.period;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

    @Override
    public boolean needWua() {
        return true;
    }
}
