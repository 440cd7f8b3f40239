/*
 * Describes a strategy lookup that carries a list of string-to-string maps.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;
import java.util.Map;

public class EcsStrategyRequest extends MtopParamSet {

    public List<Map<String, String>> params;

    public EcsStrategyRequest(List<Map<String, String>> params) {
        this.params = params;
    }

    @Override
    public String getId() {
        // The maps are not part of the id, so requests with different params for the same user
        // share one id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.getStrategy";
    }
}
