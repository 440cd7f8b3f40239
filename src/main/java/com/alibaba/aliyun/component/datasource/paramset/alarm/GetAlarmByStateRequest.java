/*
 * Paged request parameters for alarms filtered by an alarm state string, sent against version
 * "2.0" of the API.
 */
package com.alibaba.aliyun.component.datasource.paramset.alarm;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class GetAlarmByStateRequest extends MtopParamSet {

    public int pageNum;
    public int pageSize;
    public String alarmState;

    public GetAlarmByStateRequest(String alarmState, int pageNum, int pageSize) {

        this.alarmState = alarmState;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        // Overrides the VERSION field inherited from MtopParamSet for this request only.
        this.VERSION = "2.0";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.cms.listbyalarmstate";
    }

    /**
     * pageNum and pageSize are appended after the state, so each page gets its own id; e.g. state
     * "s", page 2 and size 10 end the id with "s210".
     */
    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + alarmState + pageNum + pageSize;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
