/*
 * Builds a parameterless qaZoneIndexSection API request.
 */
package com.alibaba.aliyun.component.datasource.paramset.student;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.taobao.verify.Verifier;

public class QaZoneIndex extends MtopParamSet {
    public QaZoneIndex() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.qaZoneIndexSection";
    }

    @Override
    public String getId() {
        // The id is just the API name, with no user part, so every instance for every user returns
        // the same id.
        return getApiName();
    }

}
