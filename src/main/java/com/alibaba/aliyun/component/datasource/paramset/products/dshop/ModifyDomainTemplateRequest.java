/*
 * Parameter set for the modifyDomainTemplate mtop call, carrying a user type, the target template
 * id and a map of template fields.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.Map;

/**
 * 修改域名具名化信息模板
 */
public class ModifyDomainTemplateRequest extends MtopParamSet {
    String userType;
    String templateId;
    /**
     * Only userType and templateId enter getId; this map does not, so requests for the same
     * template with different maps share an id.
     */
    public Map<String, String> templateParam;


    public ModifyDomainTemplateRequest(final String userType, final String templateId, final Map<String, String> templateParam){
        this.userType = userType;
        this.templateId = templateId;
        this.templateParam = templateParam;
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName()+ userType + templateId;
    }

    @Override
    public boolean needEcode(){
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.modifyDomainTemplate";
    }
}
