/*
 * Request parameters that report an event with device and extra info maps to the channel data API,
 * keyed per user.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.operation.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.Map;

public class ReportChannel extends MtopParamSet {
    public String event;
    /**
     * No constructor sets these maps, so callers fill them after building the request.
     */
    public Map<String,Object> deviceInfos;
    public Map<String,Object> extendInfos;

    public ReportChannel(String event) {
        this.event = event;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.operate.reportChannelData";
    }

    @Override
    public String getId() {
        // The id is the user id plus the API name, so event and maps do not change it.
        try {
            return DataSourceLauncher.mProvider.getUserId() + getApiName();
        }catch (Exception e){
            return getApiName();
        }
    }
}
