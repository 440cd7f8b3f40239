/*
 * Describes an MTOP request that creates an auction freeze order for a domain and auction session,
 * with a product type, a return URL and an extension map. Priority is P0 and ecode is required.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;
import com.alibaba.android.utils.text.JsonUtils;

import java.util.HashMap;

public class DomainDealCreateAuctionFreezeOrder extends MtopParamSet {
    public String domainName;
    public String aucSessionId;
    public String backUrl;
    /**
     * Holds the extension map already turned into JSON text, not the map itself.
     */
    public String extend;
    public String productType;

    public DomainDealCreateAuctionFreezeOrder(String domainName, String aucSessionId,String productType,
                                              String backUrl, HashMap<String, Object> extend) {
        this.domainName = domainName;
        this.aucSessionId=aucSessionId;
        this.backUrl=backUrl;
        this.productType=productType;
        // Conversion happens once here, so entries the caller adds to the map afterwards are not
        // in extend.
        this.extend = JsonUtils.map2JsonStr(extend);
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.deal.createauctionfreezeorder";
    }

    @Override
    public String getId() {
        // Only domainName is used, so two freeze orders for one domain in different sessions share
        // an id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName()+domainName;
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
