/*
 * Parameter set without fields for the promotion apply call; its id is the user id followed by the
 * API name, giving one id per user.
 */
package com.alibaba.aliyun.component.datasource.paramset.promotion;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class PromotionApplyRequest extends MtopParamSet {

    @Override
    public String getId() {
        return SessionHolder.mProvider.getUserId() + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.promotion.apply";
    }
}
