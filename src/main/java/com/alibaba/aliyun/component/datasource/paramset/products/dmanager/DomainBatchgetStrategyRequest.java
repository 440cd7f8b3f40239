/*
 * Sends a list of string maps to the batchgetstrategy call. It sets needWua off and needEcode on,
 * unlike the single-domain strategy request, which turns needWua on.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.List;
import java.util.Map;

public class DomainBatchgetStrategyRequest extends MtopParamSet {

    public List<Map<String, String>> param;

    public DomainBatchgetStrategyRequest( List<Map<String, String>> param){
        this.param = param;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.batchgetstrategy";
    }

    @Override
    public String getId() {
        // The id omits param, so every batch from one user shares the same id whatever domains it
        // holds.
        return AccountHolder.mProvider.getUserId() + getApiName();
    }

    @Override
    public boolean needWua() {
        return false;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
