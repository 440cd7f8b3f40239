/*
 * Names the bindBuy API for one uuid and reports true from needEcode. The id is the user id, the
 * API name and the uuid joined directly, and a null uuid adds the text "null".
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class BindBuyRequest extends MtopParamSet {
    public String uuid;

    public BindBuyRequest(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.bindBuy";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + uuid;
    }
}
