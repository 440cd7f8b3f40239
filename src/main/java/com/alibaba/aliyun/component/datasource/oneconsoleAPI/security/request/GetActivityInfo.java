/*
 * Parameter set for one activity lookup, keyed by the activity code that the constructor stores.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.security.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class GetActivityInfo extends MtopParamSet {
    public String activityCode;
    public GetActivityInfo(String activityCode){
        this.activityCode =activityCode;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.activity.getactivityinfo";
    }

    @Override
    public Object getMockData() {
        return null;
    }

    @Override
    public String getId() {
        // The code is appended with no separator, so a null code yields the API name followed by
        // "null".
        return getApiName() +activityCode;
    }
}
