/*
 * Paged request parameters for alarms of one instance, selected by a plugin id and a dimensions
 * string; getId folds every field into one string.
 */
package com.alibaba.aliyun.component.datasource.paramset.alarm;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class GetAlarmByInstance extends MtopParamSet {

    public int pageNum;
    public int pageSize;
    public String dimensions;
    public long pluginId;

    public GetAlarmByInstance(long pluginId, String dimensions, int pageNum, int pageSize) {
        this.pluginId = pluginId;
        this.dimensions = dimensions;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    /**
     * The API name is part of the id, so another request type with the same values gets a
     * different id; e.g. user "u1", plugin 7, dimensions "d", page 1 and size 20 give "u1", then
     * the API name, then "7d120".
     */
    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + pluginId + dimensions + pageNum + pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.cms.listByInstance";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
