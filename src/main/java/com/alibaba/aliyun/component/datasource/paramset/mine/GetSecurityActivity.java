/*
 * Parameter set for the get-activity-info API, carrying one activity code. It returns null mock
 * data, and its id is the API name followed by the code with no uid part, so it is the same for
 * every account.
 */
package com.alibaba.aliyun.component.datasource.paramset.mine;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class GetSecurityActivity extends MtopParamSet {

    public String activityCode;

    public GetSecurityActivity(String lotteryActivityCode) {
        this.activityCode = lotteryActivityCode;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.activity.operate.getactivityinfo";
    }
    @Override
    public Object getMockData() {
        return null;
    }

    @Override
    public String getId() {
        return getApiName()+this.activityCode;
    }
}
