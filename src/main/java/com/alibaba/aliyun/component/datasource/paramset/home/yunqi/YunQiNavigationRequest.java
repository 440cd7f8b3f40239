/*
 * Names the community navigation call; unlike the parameterless home requests, its id is prefixed
 * with the current user id, so each user gets a separate id.
 */
package com.alibaba.aliyun.component.datasource.paramset.home.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class YunQiNavigationRequest extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yq.community.listnavigation";
    }

    @Override
    public String getId() {
        // The user id is read at call time, so the same instance can report different ids after
        // the user changes.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
