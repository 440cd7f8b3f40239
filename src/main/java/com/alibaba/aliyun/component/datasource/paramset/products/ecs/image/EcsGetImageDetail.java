/*
 * Describes an image-detail lookup for one region and image id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.image;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class EcsGetImageDetail extends MtopParamSet {

    private String regionId;
    private String imageId;

    public EcsGetImageDetail(String regionId, String imageId) {
        this.regionId = regionId;
        this.imageId = imageId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.image.detail";
    }

    @Override
    public String getId() {
        // Unlike most ids in these requests, no user id is prepended. A null regionId or imageId
        // appears as the text "null" through string concatenation.
        return getApiName() + regionId + imageId;
    }
}
