/*
 * Request for the "DeleteImage" API under product "ecs", identified by a region and the image ID
 * to delete.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DeleteImage extends CommonOneConsoleInterface {
    // Region ID
    public String regionId;
    // 待删除镜像ID
    public String imageId;

    @Override
    public String product() {
        return "ecs";
    }

    @Override
    public String apiName() {
        return "DeleteImage";
    }

}
