/*
 * Requests activity info for one activity code, keys each request by the API name followed by that
 * code, and supplies no mock data.
 */
package com.alibaba.aliyun.component.datasource.paramset.home;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class GetSecurityActivity extends MtopParamSet {
    public String activityCode;

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.activity.operate.getactivityinfo";
    }

    public GetSecurityActivity(String activityCode) {
        this.activityCode = activityCode;
    }

    @Override
    public Object getMockData() {
        return null;
    }

    @Override
    public String getId() {
        // String concatenation turns a null activityCode into the text null, so this yields an id
        // rather than throwing.
        return getApiName() + activityCode;
    }
}
