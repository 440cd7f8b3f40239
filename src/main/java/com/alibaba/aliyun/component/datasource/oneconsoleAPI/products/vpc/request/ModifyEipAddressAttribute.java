/*
 * Request parameters for changing an EIP's name, description or bandwidth, identified by
 * allocationId and region. product() and apiName() name the call, matching the action field.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vpc.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ModifyEipAddressAttribute extends CommonOneConsoleInterface {
    public String action = "ModifyEipAddressAttribute";

    /**
     * Both region and regionId are kept; nothing here fills one from the other.
     */
    public String region;
    // 地域ID
    public String regionId;
    // EIP 实例的ID
    public String allocationId;
    // EIP 实例的名称
    public String name;
    // EIP 实例的描述信息
    public String description;
    // EIP 实例的最大带宽限制
    public String bandwidth;

    @Override
    public String product() {
        return "vpc";
    }

    @Override
    public String apiName() {
        return "ModifyEipAddressAttribute";
    }
}
