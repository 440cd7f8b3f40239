/*
 * Parameters for the ecs DescribeInstances call, a paged instance listing filtered by VPC, name,
 * security group, image, region and lists of ids or public IPs. Both list filters are stored as
 * JSON array strings by their setters.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class DescribeInstances extends CommonOneConsoleInterface {

    public String instanceIds;
    public int pageSize;
    public int pageNumber;
    public String region;
    public String vpcId;
    public String instanceName;
    public String securityGroupId;
    public String publicIpAddresses;
    public String imageId;
    public String regionId;

    /**
     * The default page size is 100, ten times the 10 used by the other paged requests here.
     */
    public DescribeInstances() {
        pageNumber = 1;
        pageSize = 100;
    }

    /**
     * Static copy of the product string, equal to what product() returns.
     */
    public static String productCode() {
        return "ecs";

    }

    @Override
    public String apiName() {
        return "DescribeInstances";
    }

    @Override
    public String product() {
        return "ecs";
    }

    /**
     * Turns the id list into one JSON array string; a null or empty list is ignored, leaving any
     * earlier value in place.
     */
    public void setInstanceIds(List<String> instanceIds) {
        if (instanceIds != null && instanceIds.size() > 0) {
            this.instanceIds = JSON.toJSONString(instanceIds);

        }
    }

    public void setPublicIpAddresses(List<String> publicIpAddresses) {
        if (publicIpAddresses != null && publicIpAddresses.size() > 0) {
            this.publicIpAddresses = JSON.toJSONString(publicIpAddresses);
        }
    }
}
