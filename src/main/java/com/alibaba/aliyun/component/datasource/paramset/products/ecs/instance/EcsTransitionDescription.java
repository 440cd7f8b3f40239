/*
 * Describes fetching a transition description for one key. The key is not part of the id, which is
 * only the user id and the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsTransitionDescription extends MtopParamSet {

    public String key;

    public EcsTransitionDescription(String key) {
        this.key = key;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.transitiondescription";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
