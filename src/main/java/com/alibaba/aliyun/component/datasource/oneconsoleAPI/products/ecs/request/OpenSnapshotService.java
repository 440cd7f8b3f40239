/*
 * Describes the OpenSnapshotService call, which has no fields of its own. Its product string
 * differs from the plain "ecs" used by most request classes here.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class OpenSnapshotService extends CommonOneConsoleInterface {

    @Override
    public String apiName() {
        return "OpenSnapshotService";
    }

    @Override
    public String product() {
        return "ecs20160314";
    }
}
