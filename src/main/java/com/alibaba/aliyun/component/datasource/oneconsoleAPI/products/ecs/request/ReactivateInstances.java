/*
 * Describes the ecs ReactivateInstances call, whose only field of its own is one instanceId
 * string.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ReactivateInstances extends CommonOneConsoleInterface {

    public String instanceId;


    @Override
    public String apiName() {
        return "ReactivateInstances";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
