/*
 * Queries the monitor queryMetric API for one user metric id, with needEcode returning true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.monitor;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class MonitorFollowTableRequest extends MtopParamSet {

    public MonitorFollowTableRequest(String userMetricId) {
        this.userMetricId = userMetricId;
    }

    @Override
    public String getId() {
        // Here the metric id comes before the API name: user "u1" and metric "m9" give
        // "u1m9mtop.aliyun.mobile.cms.queryMetric".
        return DataSourceLauncher.mProvider.getUserId()+userMetricId+getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.cms.queryMetric";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    public String userMetricId;
}
