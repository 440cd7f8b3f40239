/*
 * Parameter set for fetching the rebate summary of one promotion code.
 */
package com.alibaba.aliyun.component.datasource.paramset.promotion;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

/**
 * Param-set of promotion.
 */
public class PromotionSummaryRequest extends MtopParamSet {

    public String code;//优惠码

    public PromotionSummaryRequest(String code) {
        this.code = code;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.promotion.getRebateSummary";
    }

    @Override
    public String getId() {
        // The code ends the id, so each code gets its own id per user; a null code is appended as
        // the text null.
        return SessionHolder.mProvider.getUserId() + getApiName() + code;
    }

}
