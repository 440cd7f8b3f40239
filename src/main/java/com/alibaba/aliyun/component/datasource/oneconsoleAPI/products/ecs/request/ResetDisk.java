/*
 * Describes the ecs ResetDisk call, which pairs a diskId with a snapshotId. Both stay null until
 * set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ResetDisk extends CommonOneConsoleInterface {

    public String snapshotId;

    public String diskId;

    @Override
    public String apiName() {
        return "ResetDisk";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
