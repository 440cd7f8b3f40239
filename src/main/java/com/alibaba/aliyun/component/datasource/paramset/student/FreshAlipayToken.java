/*
 * Holds a refreshAlipayAccessToken API request. It captures the provider's user id once, when
 * constructed, and uses it as the prefix of the id.
 */
package com.alibaba.aliyun.component.datasource.paramset.student;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.provider.DataSourceHolder;
import com.taobao.verify.Verifier;

public class FreshAlipayToken extends MtopParamSet {
    public String uid;

    public FreshAlipayToken() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        // The user id is read only here, so later changes to the provider's user affect neither
        // uid nor getId for this instance.
        uid = DataSourceHolder.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.refreshAlipayAccessToken";
    }

    @Override
    public String getId() {
        return uid + getApiName();
    }

}
