/*
 * Parameters for the ecs ModifyInstanceVncPasswd call: the region, the instance, and the new VNC
 * password sent as a plain string field.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * 修改实例 VNC 密码
 */
public class ModifyInstanceVncPasswd extends CommonOneConsoleInterface {

    public String regionId;
    public String instanceId;
    public String vncPassword;

    @Override
    public String apiName() {
        return "ModifyInstanceVncPasswd";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
