package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

import java.util.List;

/**
 * Removes the follow of several instances at once, each named by product and instanceId (the batch
 * form of {@link DeleteFollow}; answered as {@code DeleteFollowsResult}, whose name gives the
 * action).
 */
public class CancelFollowRequest extends CommonContainerInterface {
    public List<FollowInstance> followInstances;

    @Override
    public String action() {
        return "DeleteFollows";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }

    public static class FollowInstance {
        public String product;
        public String instanceId;
    }
}
