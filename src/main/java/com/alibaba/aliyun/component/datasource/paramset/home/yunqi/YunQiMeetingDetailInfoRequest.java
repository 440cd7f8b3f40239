/*
 * Requests the agenda or exhibitor details for one source within a meeting type, keyed per user by
 * the API name and both arguments.
 */
package com.alibaba.aliyun.component.datasource.paramset.home.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class YunQiMeetingDetailInfoRequest extends MtopParamSet {
    public String meetingType;
    public String sourceId;

    public YunQiMeetingDetailInfoRequest(String meetingType, String sourceId) {
        this.meetingType = meetingType;
        this.sourceId = sourceId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.activity.getagendaexhibitorbysourceid";
    }

    @Override
    public String getId() {
        // The strings are joined with no separator: user u, type A and source 7 give u, then the
        // API name, then A7.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + meetingType + sourceId;
    }
}
