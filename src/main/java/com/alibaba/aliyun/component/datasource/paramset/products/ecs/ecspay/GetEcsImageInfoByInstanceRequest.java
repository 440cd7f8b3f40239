/*
 * Wraps a list of string maps for looking up image info by instance; the id is user id plus api
 * name only, so every list one user sends shares one id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;
import java.util.Map;

public class GetEcsImageInfoByInstanceRequest extends MtopParamSet {
    public List<Map<String, String>> params;

    public GetEcsImageInfoByInstanceRequest(List<Map<String, String>> params) {
        this.params = params;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.getimageinfobyinstance";
    }
}
