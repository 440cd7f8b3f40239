/*
 * Request for the ram UnbindMFADevice action, naming the user it applies to.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class UnbindMFADevice extends CommonOneConsoleInterface {
    public UnbindMFADevice(String userName) {
        this.UserName = userName;
    }

    /**
     * Public, and set only by the constructor in this class.
     */
    public String UserName;


    @Override
    public String apiName() {
        return "UnbindMFADevice";
    }
    @Override
    public String product() {
        return "ram";
    }

}
