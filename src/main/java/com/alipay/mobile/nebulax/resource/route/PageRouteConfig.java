package com.alipay.mobile.nebulax.resource.route;

/**
 * One entry of an app's page routes ("route.json"): the engine that shows the page ("web" or
 * "cube"), the path it is shown at, and for the cube engine the resources it loads.
 */
public class PageRouteConfig {
    private final String type;
    private final String target;
    private final String[] resources;

    public PageRouteConfig(String type, String target) {
        this(type, target, null);
    }

    public PageRouteConfig(String type, String target, String[] resources) {
        this.type = type;
        this.target = target;
        this.resources = resources;
    }

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public String[] getResources() {
        return resources;
    }
}
