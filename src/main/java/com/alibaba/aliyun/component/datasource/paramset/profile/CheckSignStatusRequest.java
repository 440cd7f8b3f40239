/*
 * Describes a parameterless request for the current user's sign-in status.
 */
package com.alibaba.aliyun.component.datasource.paramset.profile;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * 获取用户已签到信息
 */
public class CheckSignStatusRequest extends MtopParamSet {


    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.aircode.CheckPointSignStatus";
    }

    @Override
    public String getId() {
        // The user id is read on every call, so the id changes if the signed-in user changes
        // between calls.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
