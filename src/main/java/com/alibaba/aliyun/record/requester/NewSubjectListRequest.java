/*
 * Parameter set for an Mtop call that carries a list of order codes. Its id is just its fixed API
 * name.
 */
package com.alibaba.aliyun.record.requester;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

import java.util.List;

public class NewSubjectListRequest extends MtopParamSet {
    public List<String> orderCodeList;

    public NewSubjectListRequest(List<String> orderCodeList) {
        this.orderCodeList = orderCodeList;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.beianquerystatuslist";
    }

    @Override
    public String getId() {
        // Because the id equals the constant API name, all instances of this class report the same
        // id.
        return getApiName();
    }


}
