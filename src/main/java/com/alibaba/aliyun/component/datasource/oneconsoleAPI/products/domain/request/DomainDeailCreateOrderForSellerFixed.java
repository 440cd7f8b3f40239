/*
 * Describes an MTOP request creating a seller fixed-price order for a buyer, given the buyer id, a
 * product type and an auction session id. Priority is P0 and ecode is required.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class DomainDeailCreateOrderForSellerFixed extends MtopParamSet{
    public String buyerId;
    public int productType;
    public String aucSessionId;

    public DomainDeailCreateOrderForSellerFixed(String buyerId, int productType, String aucSessionId) {
        this.buyerId = buyerId;
        this.productType = productType;
        this.aucSessionId = aucSessionId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.deal.createorderforsellerfixed";
    }

    @Override
    public String getId() {
        // Keyed by auction session only, so buyerId and productType do not change the id. For
        // example, user "u1" and session "s9" give an id ending in "fixeds9".
        return DataSourceLauncher.mProvider.getUserId() + getApiName()+aucSessionId;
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
