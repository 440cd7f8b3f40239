/*
 * Names the meeting list call with no parameters; the id is the API name alone, shared by every
 * instance.
 */
package com.alibaba.aliyun.component.datasource.paramset.home.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class GetMeetingListRequest extends MtopParamSet {
    @Override
    public String getId() {
        return getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yq.meeting.listyqmeeting";
    }
}
