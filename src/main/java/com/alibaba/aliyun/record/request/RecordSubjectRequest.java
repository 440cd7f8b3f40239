package com.alibaba.aliyun.record.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * The filing subjects the user has saved (their ICP numbers and ISP ids, as {"icpList":[...]}),
 * asked back with their subject names and audit status; answered as a list of SubjectEntity. No
 * code names this call's API, so it is named after the request, beside the tree's beian calls.
 */
public class RecordSubjectRequest extends MtopParamSet {
    public String params;

    public RecordSubjectRequest(String params) {
        this.params = params;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.recordsubject";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
