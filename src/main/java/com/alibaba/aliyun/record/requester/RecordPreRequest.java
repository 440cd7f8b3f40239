/*
 * Parameter set for an Mtop call with no fields of its own; its id is simply its fixed API name.
 */
package com.alibaba.aliyun.record.requester;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class RecordPreRequest extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.beiansection";
    }

    @Override
    public String getId() {
        return getApiName();
    }


}
