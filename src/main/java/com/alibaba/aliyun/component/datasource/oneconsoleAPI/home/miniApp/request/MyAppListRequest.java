package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

/**
 * The user's followed mini-apps (answered as {@code MyApplicationResponse}). It takes no parameters. The action is the class's own name (no file of the
 * tree names it otherwise), on the home console's app as its sibling {@code ListMyProduct}.
 */
public class MyAppListRequest extends CommonContainerInterface {
    @Override
    public String action() {
        return "MyAppList";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }
}
