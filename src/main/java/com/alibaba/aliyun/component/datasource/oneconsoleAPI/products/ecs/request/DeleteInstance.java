/*
 * Parameters for the ecs DeleteInstance call, held as public fields on a CommonOneConsoleInterface
 * subclass whose apiName and product pick the target; force starts false until a caller sets it.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DeleteInstance extends CommonOneConsoleInterface {

    public String instanceId;
    public boolean force;

    public DeleteInstance() {
        force = false;
    }

    @Override
    public String apiName() {
        return "DeleteInstance";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
