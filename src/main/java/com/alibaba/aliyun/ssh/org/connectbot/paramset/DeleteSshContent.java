/*
 * Request for the container action DeleteSshContent under app one-console-app-mobile, carrying one
 * id that stays 0 unless set.
 */
package com.alibaba.aliyun.ssh.org.connectbot.paramset;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class DeleteSshContent extends CommonContainerInterface {
    @Override
    public String action() {
        return "DeleteSshContent";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile";
    }
    public long id;

}
