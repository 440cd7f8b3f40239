/*
 * Parameterless request naming "CheckOpenSnapshotService" under product "ecs20160314" rather than
 * the plain "ecs" that most sibling requests use.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class CheckOpenSnapshotService extends CommonOneConsoleInterface {

    @Override
    public String product() {
        return "ecs20160314";
    }

    @Override
    public String apiName() {
        return "CheckOpenSnapshotService";
    }
}
