/*
 * Describes a paged image listing for one region.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.image;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsListImages extends MtopParamSet {

    private String regionId;
    private Long pageNum;
    private Long pageSize;

    /**
     * The primitive page arguments are autoboxed into the Long fields, so those fields are never
     * null after construction.
     */
    public EcsListImages(String regionId, long pageNum, long pageSize) {
        this.regionId = regionId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.image.list";
    }

    @Override
    public String getId() {
        // The id leaves out region and page, so every page of every region gets the same id for a
        // given user.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
