/*
 * Parameter set for one MTOP call that asks for the filing status of several order codes at once.
 */
package com.alibaba.aliyun.record.requester;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

import java.util.List;

/**
 * 批量查询备案状态
 */
public class BeianQueryStatusList extends MtopParamSet {
    public List<String> orderCodeList;

    public BeianQueryStatusList(List<String> orderCodeList) {
        this.orderCodeList = orderCodeList;
    }

    @Override
    public String getId() {
        // The id is the fixed API name, so every instance shares one id whatever its codes.
        return getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.beianquerystatuslist";
    }
}
