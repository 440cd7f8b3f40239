/*
 * Describes the ecs ReInitDisk call for one diskId. Its autoStartInstance flag is false until a
 * caller sets it.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ReInitDisk extends CommonOneConsoleInterface {

    public String diskId;

    public boolean autoStartInstance;


    @Override
    public String apiName() {
        return "ReInitDisk";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
