/*
 * Request for the ram UpdateAccessKey action, holding a user name, an access key id and a status
 * string stored as given.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class UpdateAccessKey extends CommonOneConsoleInterface {
    public UpdateAccessKey(String userName, String userAccessKeyId, String status) {
        this.UserName = userName;
        this.UserAccessKeyId = userAccessKeyId;
        // Status is a free-form string, and nothing here limits which values it may take.
        this.Status = status;
    }

    public String UserName;
    public String UserAccessKeyId;
    public String Status;

    @Override
    public String apiName() {
        return "UpdateAccessKey";
    }
    @Override
    public String product() {
        return "ram";
    }

}
