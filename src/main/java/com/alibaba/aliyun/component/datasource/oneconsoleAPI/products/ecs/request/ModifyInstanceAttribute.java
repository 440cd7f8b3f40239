/*
 * Parameters for the ecs ModifyInstanceAttribute call: the instance's name, description, host name
 * and password, plus a region taken from the cache.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.android.acache.launcher.ACache;

/**
 * 修改实例属性
 */
public class ModifyInstanceAttribute extends CommonOneConsoleInterface {

    public String instanceId;
    public String instanceName;
    public String description;
    public String hostName;
    public String password;
    /**
     * Read once per instance from the ACache key "ecsRegionCurrent", falling back to an empty
     * string; a region change made after construction is not picked up.
     */
    public String region = ACache.getInstance().get("ecsRegionCurrent", "");

    @Override
    public String apiName() {
        return "ModifyInstanceAttribute";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
