/*
 * Describes an MTOP request creating a fixed-price purchase order for a domain, given a product
 * type and a contact template id, plus the device umid token. Priority is P0 and ecode is
 * required.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.ali.user.mobile.info.AppInfo;
import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class DomainDealCreateOrderForFixedPrice extends MtopParamSet{

    public String domainName;
    public int productType;
    public long contactTemplateId;
    public String umid;


    public DomainDealCreateOrderForFixedPrice(String domainName, int productType, long contactTemplateId) {
        this.domainName = domainName;
        this.productType = productType;
        this.contactTemplateId = contactTemplateId;
        // Read from AppInfo once, when the request is built, rather than supplied by the caller.
        umid = AppInfo.getInstance().getUmidToken();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.deal.createorderforfixedprice";
    }

    @Override
    public String getId() {
        // Keyed by domain only, so product type and contact template do not change the id.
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
