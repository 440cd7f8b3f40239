/*
 * Describes the ecs StopInstance call for one instanceId. forceStop starts false, while
 * stoppedMode has no default and stays null until set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class StopInstance extends CommonOneConsoleInterface {

    public String instanceId;

    public String stoppedMode;

    public boolean forceStop = false;


    @Override
    public String apiName() {
        return "StopInstance";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
