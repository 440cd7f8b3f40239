/*
 * Parameter set for the getDomainTemplate mtop call with one template id; its id joins user id,
 * API name and template id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

/**
 * 查询模板详情
 */
public class DomainTemplateDetailRequest extends MtopParamSet {
    public String templateId;
    public DomainTemplateDetailRequest(final String templateId){
        this.templateId = templateId;
    }
    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId()+getApiName()+templateId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.getDomainTemplate";
    }

    @Override
    public boolean needEcode(){
        // Reports true to the MtopParamSet base for this call.
        return true;
    }

}
