/*
 * Describes the request that reports a user action on one ad: it names the action API and builds
 * its request id from the current user id and the API name alone.
 */
package com.alibaba.aliyun.biz.ad.datasource;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.ad.entity.OperateAdParam;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class OperateAd extends MtopParamSet {
    public OperateAdParam param;

    public OperateAd(OperateAdParam param){

        this.param = param;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ad.operatead";
    }

    @Override
    public String getId() {
        String userId = DataSourceLauncher.mProvider.getUserId();
        return userId + getApiName();
    }
}
