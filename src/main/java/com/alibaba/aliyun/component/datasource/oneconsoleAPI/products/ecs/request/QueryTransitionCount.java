/*
 * Builds the mtop transition-count request, whose only field is the current region.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.acache.launcher.ACache;

public class QueryTransitionCount extends MtopParamSet {

    /**
     * Read from ACache under "ecsRegionCurrent" when the object is created, with an empty string
     * as the default. Later cache changes do not reach this instance.
     */
    public String region = ACache.getInstance().get("ecsRegionCurrent", "");

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.ecs.querytransitioncount";
    }
}
