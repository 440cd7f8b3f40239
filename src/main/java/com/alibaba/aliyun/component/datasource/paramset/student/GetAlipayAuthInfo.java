/*
 * Holds a getAlipayAuthRequestContent API request that stores the provider's user id in uid when
 * constructed.
 */
package com.alibaba.aliyun.component.datasource.paramset.student;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.provider.DataSourceHolder;
import com.taobao.verify.Verifier;

public class GetAlipayAuthInfo extends MtopParamSet {
    public String uid;

    public GetAlipayAuthInfo() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        uid = DataSourceHolder.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.getAlipayAuthRequestContent";
    }

    @Override
    public String getId() {
        // Unlike uid, this reads the provider again on every call. If the user changes after
        // construction, the id and uid can refer to different users.
        return DataSourceHolder.mProvider.getUserId() + getApiName();
    }
    
}
