/*
 * Requests activity info for one activity code. The id is the API name plus the code, the same for
 * every user.
 */
package com.alibaba.aliyun.module.mine.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class GetSecurityActivity extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.activity.operate.getactivityinfo";
    }

    public String activityCode;

    public GetSecurityActivity(String code) {
        this.activityCode = code;
    }

    @Override
    public Object getMockData() {
        return null;
    }

    @Override
    public String getId() {
        return getApiName() + activityCode;
    }
}
