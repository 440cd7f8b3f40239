/*
 * Generic request whose target app and action come from the constructor rather than constants, so
 * one class can address any app and action; params holds a caller-supplied string.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class HomeTemplateAPI extends CommonContainerInterface {

    public String appName;
    public String action;
    public String params;

    public HomeTemplateAPI(String appName,String action,String params){
        this.appName = appName;
        this.action = action;
        this.params = params;
    }
    @Override
    public String action() {
        return this.action;
    }

    @Override
    public String appName() {
        return this.appName;
    }
}
