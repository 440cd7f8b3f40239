package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

import java.util.List;

/**
 * Saves the order of the followed resources: each resource's id with its order value, in the new
 * order (answered as {@code SortResourcesResponse}). The action is the class's own name (no file of
 * the tree names it otherwise), on the home console's app as its follow siblings.
 */
public class SortResourcesRequest extends CommonContainerInterface {
    public List<ResourceOrder> resources;

    @Override
    public String action() {
        return "SortResources";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile-home";
    }

    public static class ResourceOrder {
        public String id;
        public String orderColumn;
    }
}
