/*
 * Request parameters that send the map of message class ids the user has blocked from push, keyed
 * per user, with needEcode returning true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.Map;

public class SetNoPushMessageClassIds extends MtopParamSet {
    public Map<String, String> blockedClassIdMap;

    public SetNoPushMessageClassIds(Map<String, String> blockedClassIdMap) {
        this.blockedClassIdMap = blockedClassIdMap;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.message2.setNoPushMessageClassIds";
    }

    @Override
    public String getId() {
        // The map is joined through its toString text, so two maps with equal entries but a
        // different iteration order give different ids, and a null map gives "null".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + blockedClassIdMap ;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
