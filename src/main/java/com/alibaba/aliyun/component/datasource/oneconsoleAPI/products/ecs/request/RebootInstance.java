/*
 * Describes the ecs RebootInstance call for one instance, with forceStop starting false.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.android.acache.launcher.ACache;

public class RebootInstance extends CommonOneConsoleInterface {

    public String instanceId;

    public boolean forceStop = false;

    /**
     * Read from ACache under "ecsRegionCurrent" when the object is created, or an empty string
     * when nothing is stored.
     */
    public String region = ACache.getInstance().get("ecsRegionCurrent", "");


    @Override
    public String apiName() {
        return "RebootInstance";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
