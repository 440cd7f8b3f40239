/*
 * Removes one followed monitor entry by its numeric id through the monitor delete API, with
 * needEcode returning true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.monitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class MonitorDelFollowRequest extends MtopParamSet {
    public MonitorDelFollowRequest(Long id) {
        this.id = id;
    }

    @Override
    public String getId() {
        // A null id is appended as "null". Id 42 for user "u1" gives
        // "u1mtop.aliyun.mobile.cms.delete42".
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+id;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.cms.delete";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    public Long id;
}
