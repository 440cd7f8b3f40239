/*
 * Requests the home lucky section through an MtopParamSet with no parameters. Its id is the
 * current user's id joined to the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.ad;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class AdLuckyRequest extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.home.luckysection";
    }

    @Override
    public String getId() {
        // The user id prefix gives different users different ids for this same API.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
