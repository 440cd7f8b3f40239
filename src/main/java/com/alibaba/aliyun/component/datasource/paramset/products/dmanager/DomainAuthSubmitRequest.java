/*
 * Carries a domain name, a credential type and number, and a file key for the authdomain call.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainAuthSubmitRequest extends MtopParamSet {

    public String domainName;

    public String credentialsNo;

    public String credentialsType;

    public String fileKey;


    /**
     * As in the certification submit request, the type comes before the number here, opposite to
     * the field order.
     */
    public DomainAuthSubmitRequest(String domainName, String credentialsType,String credentialsNo, String fileKey){
        this.domainName = domainName;
        this.credentialsNo= credentialsNo;
        this.credentialsType = credentialsType;
        this.fileKey = fileKey;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.authdomain";
    }

    @Override
    public String getId() {
        // The id is the user id, API name, domain and credential number. fileKey and
        // credentialsType do not change it.
        return AccountHolder.mProvider.getUserId() + getApiName() + domainName + credentialsNo;
    }
}
