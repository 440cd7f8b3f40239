/*
 * Requests the agenda dates for one meeting type, with needEcode returning true.
 */
package com.alibaba.aliyun.component.datasource.paramset.profile;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetAgendaDateListRequest extends MtopParamSet {
    String meetingType;
    public GetAgendaDateListRequest(String meetingType) {
        this.meetingType = meetingType;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.activity.listagendadate";
    }

    @Override
    public String getId() {
        // The user id is read afresh on each call; a null meetingType is appended as the text
        // null, so the id is still built.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + meetingType;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
