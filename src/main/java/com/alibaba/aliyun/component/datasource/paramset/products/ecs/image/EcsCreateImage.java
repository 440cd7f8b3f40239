/*
 * Describes one image-create call. It holds an EcsCreateImageParam, names the API, and builds an
 * id from three parts joined in order: the provider's user id, the API name, and a string taken
 * from four param fields. Each null field adds its own literal field name instead of the text
 * "null".
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.image;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsCreateImageParam;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsCreateImage extends MtopParamSet {

    public EcsCreateImageParam param;

    public EcsCreateImage(EcsCreateImageParam param) {
        this.param = param;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.image.create";
    }

    @Override
    public String getId() {
        // Parts join with no separators. For example, user "u1", region "r", instance "i", a null
        // snapshot and image name "n" give "u1" + API name + "ri" + "snapshotId" + "n".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + getString();
    }


    private String getString() {
        String result = "";
        // A null param leaves the suffix empty, so the id is then just the user id plus the API
        // name.
        if (param != null) {
            if (param.getRegionId() != null) {
                result += param.getRegionId();
            } else {
                result += "regionId";
            }
            if (param.getInstanceId() != null) {
                result += param.getInstanceId();
            } else {
                result += "instanceId";
            }
            if (param.getSnapshotId() != null) {
                result += param.getSnapshotId();
            } else {
                result += "snapshotId";
            }
            if (param.getImageName() != null) {
                result += param.getImageName();
            } else {
                result += "imageName";
            }
        }
        return result;
    }
}
