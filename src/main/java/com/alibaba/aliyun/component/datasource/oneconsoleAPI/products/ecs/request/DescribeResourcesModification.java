/*
 * Parameters for the ecs DescribeResourcesModification call: region, resource, instance type,
 * destination resource, operation type, cross-zone migration flag and core count. Unlike its
 * sibling requests, every field name here starts with a capital letter.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeResourcesModification extends CommonOneConsoleInterface {

    public String RegionId;
    public String ResourceId;
    public String InstanceType;
    public String DestinationResource;
    public String OperationType;
    public Boolean MigrateAcrossZone;
    public Integer Cores;

    @Override
    public String apiName() {
        return "DescribeResourcesModification";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
