/*
 * Parameters for the ecs DescribeDisks call, a paged disk listing filtered by disk ids, instance
 * or region. Disk ids are held as one JSON array string built by setDiskIds.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class DescribeDisks extends CommonOneConsoleInterface {

    public int pageSize;
    public int pageNumber;
    public String diskIds;
    public String instanceId;
    public String regionId;

    /**
     * Defaults to page 1 with 10 disks per page.
     */
    public DescribeDisks() {
        pageNumber = 1;
        pageSize = 10;
    }

    @Override
    public String apiName() {
        return "DescribeDisks";
    }

    @Override
    public String product() {
        return "ecs";
    }

    /**
     * Serializes the list to JSON text, so ["d-1","d-2"] becomes the string ["d-1","d-2"] with
     * quotes kept; a null or empty list leaves the field as it was.
     */
    public void setDiskIds(List<String> diskIds) {
        if (diskIds != null && diskIds.size() > 0) {
            this.diskIds = JSON.toJSONString(diskIds);
        }
    }
}
