package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

/**
 * The mini-app catalogue by category (answered as a list of {@code MiniAppCategory}). It takes no parameters. The action is the class's own name (no file of the
 * tree names it otherwise), on the home console's app as its sibling {@code ListMyProduct}.
 */
public class CategoryListRequest extends CommonContainerInterface {
    @Override
    public String action() {
        return "CategoryList";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }
}
