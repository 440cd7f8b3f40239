/*
 * Parameters for the ecs DescribeSnapshots call, a paged snapshot listing filtered by disk,
 * instance, region or snapshot ids. The ids are stored as a JSON array string by setSnapshotIds.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class DescribeSnapshots extends CommonOneConsoleInterface {


    public String diskId;
    public String snapshotIds;

    public int pageSize;
    public int pageNumber;
    public String instanceId;
    public String regionId;

    /**
     * Paging starts on page 1 with 10 snapshots per page.
     */
    public DescribeSnapshots() {
        pageNumber = 1;
        pageSize = 10;
    }

    @Override
    public String apiName() {
        return "DescribeSnapshots";
    }

    @Override
    public String product() {
        return "ecs";
    }

    /**
     * Serializes the ids so ["s-1"] becomes the JSON text ["s-1"]; null or empty input is skipped
     * and the field keeps its earlier value.
     */
    public void setSnapshotIds(List<String> snapshotIds) {
        if (snapshotIds != null && snapshotIds.size() > 0) {
            this.snapshotIds = JSON.toJSONString(snapshotIds);
        }
    }
}
