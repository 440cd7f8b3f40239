/*
 * Requests the products for one device id through an MtopParamSet. Its id is the current user's id
 * joined to the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.console;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class ListProductByDevice extends MtopParamSet{
    public String deviceId;

    public ListProductByDevice(String deviceId){
        this.deviceId = deviceId;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.console.listproductbydeviceidandhid";
    }

    @Override
    public String getId() {
        // The API name is written here as a literal instead of calling getApiName, so the two
        // strings must change together; deviceId is not part of the id.
        return DataSourceLauncher.mProvider.getUserId() + "mtop.aliyun.mobile.console.listproductbydeviceidandhid";
    }
}
