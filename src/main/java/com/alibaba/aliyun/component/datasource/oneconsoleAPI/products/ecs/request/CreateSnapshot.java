/*
 * Request for the "CreateSnapshot" API under product "ecs" with a disk ID, name and description;
 * unlike most siblings it has no region field.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class CreateSnapshot extends CommonOneConsoleInterface {
    // 磁盘ID
    public String diskId;
    // 快照名称
    public String snapshotName;
    // 快照的描述信息
    public String description;

    @Override
    public String product() {
        return "ecs";
    }

    @Override
    public String apiName() {
        return "CreateSnapshot";
    }
}
