/*
 * Holds a template id, a credential type and number, a file key and a digest for the authTemplate
 * submission, all set once by the constructor.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class CertificationSubmitRequest extends MtopParamSet {

    public String templateId;

    public String credentialsNo;

    public String credentialsType;

    public String fileKey;

    public String digest;

    /**
     * The constructor takes credentialsType before credentialsNo, the reverse of the field order,
     * so callers must pass them in this order.
     */
    public CertificationSubmitRequest(String templateId, String credentialsType, String credentialsNo, String fileKey, String digest){
        this.templateId = templateId;
        this.credentialsNo = credentialsNo;
        this.credentialsType = credentialsType;
        this.fileKey = fileKey;
        this.digest = digest;
    }


    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.authTemplate";
    }

    @Override
    public String getId() {
        // Only templateId and credentialsNo follow the user id and API name in the id. A null part
        // is appended as the text null.
        return AccountHolder.mProvider.getUserId() + getApiName() + templateId + credentialsNo;
    }
}
