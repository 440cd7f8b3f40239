/*
 * Parameters for the ecs ModifyInstanceAutoReleaseTime call: the instance, its new auto-release
 * time as a string, and the region.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ModifyInstanceAutoReleaseTime extends CommonOneConsoleInterface {
    public String instanceId;

    public String autoReleaseTime;
    public String regionId;

    @Override
    public String apiName() {
        return "ModifyInstanceAutoReleaseTime";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
