/*
 * Parameters for the NodeStatus call of the cms product, carrying a region id and an instance id.
 * apiName and product return those two names to the base interface.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class NodeStatus extends CommonOneConsoleInterface {
    /**
     * 地域Id
     */
    public String RegionId;
    /**
     * 待查询的实例Id。
     */
    public String InstanceId;

    public NodeStatus(String regionId, String instanceId) {
        RegionId = regionId;
        InstanceId = instanceId;
    }

    @Override
    public String apiName() {
        return "NodeStatus";
    }

    @Override
    public String product() {
        return "cms";
    }

}
