/*
 * Describes the ad query request for one ad location and overrides the inherited version with
 * "1.1". Its id joins the user id, the API name and the parameter's toString, which is only the
 * location id, so each location gets its own id.
 */
package com.alibaba.aliyun.biz.ad.datasource;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.ad.entity.QueryAdParam;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class QueryAd extends MtopParamSet {
    public QueryAdParam param;

    public QueryAd(QueryAdParam param){
        this.param = param;
        VERSION = "1.1";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ad.queryad";
    }

    @Override
    public String getId() {
        String userId = DataSourceLauncher.mProvider.getUserId();
        return userId + getApiName() + param.toString();
    }

    @Override
    public boolean needEcode() {
        return false;
    }
}
