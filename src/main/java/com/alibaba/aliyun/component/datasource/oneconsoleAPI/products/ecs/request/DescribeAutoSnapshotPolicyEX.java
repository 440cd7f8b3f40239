/*
 * Parameters for the ecs DescribeAutoSnapshotPolicyEX call, a paged listing that can be narrowed
 * by region and policy id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeAutoSnapshotPolicyEX extends CommonOneConsoleInterface {

    public int pageSize;
    public int pageNumber;
    public String regionId;
    public String autoSnapshotPolicyId;


    /**
     * Paging starts on page 1 with 10 entries; callers overwrite pageNumber to step through later
     * pages.
     */
    public DescribeAutoSnapshotPolicyEX() {
        pageNumber = 1;
        pageSize = 10;
    }

    @Override
    public String apiName() {
        return "DescribeAutoSnapshotPolicyEX";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
