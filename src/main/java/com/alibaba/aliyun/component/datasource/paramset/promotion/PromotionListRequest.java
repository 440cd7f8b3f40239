/*
 * Parameter set for paging through a rebate list by promotion code, with page number and page size
 * stored as longs.
 */
package com.alibaba.aliyun.component.datasource.paramset.promotion;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

/**
 * Param-set of promotion.
 */
public class PromotionListRequest extends MtopParamSet {
    public long pageNo;
    public String code;
    public long pageSize;

    public PromotionListRequest(String code, long pageNo, long pageSize) {
        this.pageNo = pageNo;
        this.code = code;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.promotion.queryRebateList";
    }

    @Override
    public String getId() {
        // The parts are joined with no separator: code "A", page 1 and size 20 give the user id,
        // then the API name, then "A120".
        return SessionHolder.mProvider.getUserId() + getApiName() + code + pageNo + pageSize;
    }

}
