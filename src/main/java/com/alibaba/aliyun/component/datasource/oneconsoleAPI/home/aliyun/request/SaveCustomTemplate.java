/*
 * Describes the SaveCustomTemplate action on one-console-app-template, saving the content string
 * passed to the constructor under namespace "AliyunApp:Home" and name "ModuleLayout".
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class SaveCustomTemplate extends CommonContainerInterface {

    public String namespace = "AliyunApp:Home";
    public String name = "ModuleLayout";
    /**
     * Has no default; only the constructor sets it.
     */
    public String content;

    public SaveCustomTemplate(String content){
        this.content = content;
    }

    @Override
    public String action() {
        return "SaveCustomTemplate";
    }

    @Override
    public String appName() {
        return "one-console-app-template";
    }

}
