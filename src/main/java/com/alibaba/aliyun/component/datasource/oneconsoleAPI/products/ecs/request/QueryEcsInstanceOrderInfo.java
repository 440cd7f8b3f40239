/*
 * Describes the QueryEcsInstanceOrderInfo call for one instanceId, with both regionId and region
 * fields. Like OpenSnapshotService, it reports the "ecs20160314" product string.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class QueryEcsInstanceOrderInfo extends CommonOneConsoleInterface {

    public String regionId;

    public String region;

    public String instanceId;


    @Override
    public String apiName() {
        return "QueryEcsInstanceOrderInfo";
    }

    @Override
    public String product() {
        return "ecs20160314";
    }
}
