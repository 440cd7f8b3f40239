/*
 * Requests a file key for one meeting type, forming the id from the current user id, the API name
 * and that type.
 */
package com.alibaba.aliyun.component.datasource.paramset.home.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetYunqiOssFilekey extends MtopParamSet {
    public String meetingType;

    public GetYunqiOssFilekey(String meetingType) {
        this.meetingType = meetingType;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.activity.avatar.filekey";
    }

    @Override
    public String getId() {
        // The user id is fetched on every call rather than stored, and a null meetingType is
        // appended as the text null.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + meetingType;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
