/*
 * Request for the container action InsertSshContent under app one-console-app-mobile, carrying a
 * title and content.
 */
package com.alibaba.aliyun.ssh.org.connectbot.paramset;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class InsertSshContent extends CommonContainerInterface {
    @Override
    public String action() {
        return "InsertSshContent";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile";
    }

    public String title;
    public String content;
}
