package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

/**
 * One page of the user's followed resources (answered as a list of {@code FollowResource}, in the
 * user's order). The action is the class's own name (no file of the tree names it otherwise), on
 * the home console's app as its siblings {@code AddFollow}/{@code DeleteFollow}.
 */
public class FollowResourceListRequest extends CommonContainerInterface {
    public int pageNumber;
    public int pageSize;

    @Override
    public String action() {
        return "FollowResourceList";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }
}
