/*
 * Parameter set for the queryAuthFailingReason mtop call with a single template id, keyed by user
 * id, API name and template id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

/**
 * 获得模板审核未通过的原因
 */
public class DomainTemplateAuthFailedReasonRequest extends MtopParamSet {
    public String templateId;

    public DomainTemplateAuthFailedReasonRequest(final String templateId){
        this.templateId = templateId;
    }

    @Override
    public String getId() {
        // Ids follow the same pattern as DeleteDomainTemplateRequest but differ by API name, so
        // one template gets a distinct id per call.
        return AccountHolder.mProvider.getUserId() + getApiName() + templateId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.queryAuthFailingReason";
    }
}
