/*
 * Requests the getAuditImageUploadToken call for a value to digest, with needEcode and sync mode
 * both on.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class GetUploadOssTokenRequest extends MtopParamSet {

    public String valueToDigest;

    public GetUploadOssTokenRequest(String valueToDigest) {
        this.valueToDigest = valueToDigest;
    }


    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.getAuditImageUploadToken";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The id joins the user id, API name and valueToDigest, so each distinct value gets its
        // own id and a repeated value reuses one.
        return AccountHolder.mProvider.getUserId() + getApiName() + valueToDigest;
    }

    @Override
    public boolean getSyncMode() {
        return true;
    }
}
