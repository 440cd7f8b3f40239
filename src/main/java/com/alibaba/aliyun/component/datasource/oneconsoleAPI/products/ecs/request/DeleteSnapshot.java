/*
 * Parameters for the ecs DeleteSnapshot call, with force defaulting to false. A static productCode
 * also exposes the product string without needing an instance.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DeleteSnapshot extends CommonOneConsoleInterface {

    public String snapshotId;
    public boolean force;

    public DeleteSnapshot() {
        force = false;
    }

    /**
     * Static twin of product(), returning the same "ecs" string so callers can read it before
     * building a request.
     */
    public static String productCode() {
        return "ecs";
    }

    @Override
    public String apiName() {
        return "DeleteSnapshot";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
