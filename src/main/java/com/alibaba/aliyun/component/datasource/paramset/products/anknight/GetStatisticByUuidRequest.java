/*
 * Names the getStatisticByUuid API for one uuid. needEcode is not overridden here, so the base
 * class answer applies. The id is the user id, the API name and the uuid joined together.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetStatisticByUuidRequest extends MtopParamSet {
    public String uuid;

    public GetStatisticByUuidRequest(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.getStatisticByUuid";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + uuid;
    }


}
