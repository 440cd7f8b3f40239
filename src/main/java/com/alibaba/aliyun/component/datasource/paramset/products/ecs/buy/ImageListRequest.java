/*
 * Carries a region id, an ioOptimized flag and an instance type for the image list api.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class ImageListRequest extends MtopParamSet {

    String regionId;
    boolean ioOptimized;
    String instanceType;

    public ImageListRequest(String id, boolean ioOptimized, String instanceType) {
        this.regionId = id;
        this.ioOptimized = ioOptimized;
        this.instanceType = instanceType;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsbuy.getimages";
    }

    @Override
    public String getId() {
        // None of the three fields enter the id, so one user gets the same id for requests with
        // different regions or instance types.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
