/*
 * Wraps a FollowAgendaVo as the parameters for the agenda-following API and builds an id from the
 * user id, the API name and the vo's meeting and focus types.
 */
package com.alibaba.aliyun.component.datasource.paramset.profile;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.entity.profile.FollowAgendaVo;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class FollowAgendaRequest extends MtopParamSet {
    FollowAgendaVo param;
    String hid;

    public FollowAgendaRequest(FollowAgendaVo vo) {
        param = vo;
        // The user id is captured once here, so getId keeps reporting the user who was current
        // when the request was built.
        hid = DataSourceLauncher.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yq.focusmeetingagendas";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // param must be non-null or this throws; e.g. user u1, meetingType A, focusType 1 give u1,
        // the API name, A and 1 joined with no separators.
        return hid + getApiName() + param.meetingType + param.focusType;
    }

}
