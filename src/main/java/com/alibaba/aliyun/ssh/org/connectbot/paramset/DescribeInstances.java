/*
 * Parameters for the ecs DescribeInstances API; requests default to page 1 with 100 entries.
 * Instance ids and public addresses are held as JSON array strings built by the two setters.
 */
package com.alibaba.aliyun.ssh.org.connectbot.paramset;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 描述一组instance
 */

public class DescribeInstances extends CommonOneConsoleInterface {

    public int pageNumber = 1;
    public int pageSize = 100;

    public String regionId;
    public String instanceIds; // 数组
    public String publicIpAddresses; // 数组
    public String instanceName;
    public String imageId;
    public String vpcId;
    public String securityGroupId;

    /**
     * A null or empty list leaves instanceIds unchanged, null unless set before; a list of "i-1"
     * and "i-2" becomes the string ["i-1","i-2"].
     */
    public void setInstanceIds(List<String> instanceIdList) {
        if (instanceIdList != null && instanceIdList.size() > 0) {
            this.instanceIds = JSON.toJSONString(instanceIdList);
        }
    }

    /**
     * Same rule as setInstanceIds: only a non-empty list replaces the stored JSON string.
     */
    public void setPublicIpAddresses(List<String> publicIpAddressList) {
        if (publicIpAddressList != null && publicIpAddressList.size() > 0) {
            this.publicIpAddresses = JSON.toJSONString(publicIpAddressList);
        }
    }

    @Override
    public String product() {
        return productCode();
    }

    @Override
    public String apiName() {
        return "DescribeInstances";
    }

    /**
     * Static so DescribeRegions can name the same product without an instance.
     */
    public static String productCode() {
        return "ecs";
    }
}
