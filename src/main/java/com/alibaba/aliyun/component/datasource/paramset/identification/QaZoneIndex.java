/*
 * Request parameters for the QA-zone index section. The id is just the API name, so it is the same
 * for every user and every instance.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class QaZoneIndex extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.qaZoneIndexSection";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
