/*
 * Parameter set for the createDomainTemplate mtop call, carrying a user type, a template name and
 * a map of template fields.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.Map;

/**
 * 创建域名实名认证模板
 */
public class CreateDomainTemplate extends MtopParamSet {
    public String userType;
    public String templateName;
    /**
     * This map is not part of getId, so two requests that differ only in this map share one id.
     */
    public  Map<String, String> templateInfoParam;

    public CreateDomainTemplate(final String userType, final String templateName, final  Map<String, String> templateInfoParam){
        this.userType = userType;
        this.templateName = templateName;
        this.templateInfoParam = templateInfoParam;
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + userType + templateName;
    }

    @Override
    public boolean needEcode(){
        // Reports true to the MtopParamSet base for this call.
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.createDomainTemplate";
    }
}
