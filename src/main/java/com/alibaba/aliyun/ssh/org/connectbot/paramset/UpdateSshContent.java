/*
 * Request for the container action UpdateSshContent under app one-console-app-mobile with id,
 * title, content and orderIndex.
 */
package com.alibaba.aliyun.ssh.org.connectbot.paramset;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class UpdateSshContent extends CommonContainerInterface {
    @Override
    public String action() {
        return "UpdateSshContent";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile";
    }

    /**
     * Boxed, so it can stay null, while orderIndex, a primitive, defaults to 0.
     */
    public Long id;
    public String title;
    public String content;
    public int orderIndex;

}
