/*
 * Names the verifyhealthcheck API for a uuid, a task id and a project name. needEcode is not
 * overridden, so the base class answer applies.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class VerifyHealthCheckRequest extends MtopParamSet {
    public String uuid;
    public String taskId;
    public String projectName;

    public VerifyHealthCheckRequest(String uuid, String taskId, String projectName) {
        this.uuid = uuid;
        this.taskId = taskId;
        this.projectName = projectName;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.verifyhealthcheck";
    }

    @Override
    public String getId() {
        // The three strings follow the API name in that order, and a null one adds "null". For
        // example, a null taskId gives the uuid + "null" + the project name.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + uuid + taskId + projectName;
    }
}
