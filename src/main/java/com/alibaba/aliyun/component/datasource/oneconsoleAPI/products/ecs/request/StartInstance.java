/*
 * Describes the ecs StartInstance call, whose only field of its own is instanceId.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class StartInstance extends CommonOneConsoleInterface {

    public String instanceId;


    @Override
    public String apiName() {
        return "StartInstance";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
