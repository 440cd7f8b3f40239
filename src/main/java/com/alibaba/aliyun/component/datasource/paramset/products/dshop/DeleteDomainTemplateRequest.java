/*
 * Parameter set for the deldomaintemplate mtop call, holding the id of one template and keyed by
 * user id, API name and template id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

/**
 * 删除用户具名化信息模板
 */
public class DeleteDomainTemplateRequest extends MtopParamSet {
    public String templateId;

    public DeleteDomainTemplateRequest(final String templateId) {
        this.templateId = templateId;
    }

    @Override
    public String getId() {
        // A null templateId is appended as "null".
        return AccountHolder.mProvider.getUserId() + getApiName() + templateId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.deldomaintemplate";
    }
}
