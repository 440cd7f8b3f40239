/*
 * Request for the container action SelectSshContent under app one-console-app-mobile; it carries
 * no fields.
 */
package com.alibaba.aliyun.ssh.org.connectbot.paramset;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class SelectSshContent extends CommonContainerInterface {
    @Override
    public String action() {
        return "SelectSshContent";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile";
    }

}
