/*
 * Wraps a list of parameter maps for the instance-and-image order api; the id is user id plus api
 * name and does not vary with the list contents.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;
import java.util.Map;

public class CreateInstanceAndImageOrder extends MtopParamSet {
    public List<Map<String, Object>> params;

    public CreateInstanceAndImageOrder(List<Map<String, Object>> params) {
        // The list is stored by reference as given.
        this.params = params;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.createinstanceandimageorder";
    }
}
