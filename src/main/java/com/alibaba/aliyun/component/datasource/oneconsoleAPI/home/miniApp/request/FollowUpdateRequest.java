package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

import java.util.List;

/**
 * Replaces the user's followed mini-apps with {@code miniAppIds}, in that order (answered as
 * {@code FollowUpdateResponse}). The action is the class's own name (no file of the tree names it
 * otherwise), on the home console's app as its sibling {@code UpdateMyProduct}.
 */
public class FollowUpdateRequest extends CommonContainerInterface {
    public List<String> miniAppIds;

    @Override
    public String action() {
        return "FollowUpdate";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }
}
