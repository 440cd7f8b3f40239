/*
 * Describes an image-delete call that carries a region id and a list of image ids, and returns
 * true from needWua. Its id is built from the user id and the API name only, so it does not vary
 * with the region or the image list.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.image;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;

public class EcsDeleteImages extends MtopParamSet {

    private String regionId;
    private List<String> imageIds;

    public EcsDeleteImages(String regionId, List<String> imageIds) {
        this.regionId = regionId;
        this.imageIds = imageIds;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.image.delete";
    }

    @Override
    public boolean needWua() {
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
