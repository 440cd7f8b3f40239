// Stand-in for ARouter's RouteMeta: one row of a route table (type, target class, path, group, parameter kinds).
package com.alibaba.android.arouter.facade.model;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * Unlike ARouter's RouteMeta, there is no setPriority or setParamsType here, so priority and
 * parameter kinds come only from build or fill.
 */
public class RouteMeta {
    private RouteType type;
    private Class<?> destination;
    private String path;
    private String group;
    private int priority = -1;
    private int extra;
    private Map<String, Integer> paramsType;

    public RouteMeta() {
    }

    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group,
                                  Map<String, Integer> paramsType, int priority, int extra) {
        RouteMeta meta = new RouteMeta();
        meta.type = type;
        meta.destination = destination;
        meta.path = path;
        meta.group = group;
        meta.paramsType = paramsType;
        meta.priority = priority;
        meta.extra = extra;
        return meta;
    }

    /** Copies the table row's values into this one (a postcard being completed). */
    protected void fill(RouteMeta meta) {
        type = meta.type;
        destination = meta.destination;
        priority = meta.priority;
        extra = meta.extra;
        paramsType = meta.paramsType;
        if (group == null) {
            group = meta.group;
        }
    }

    public RouteType getType() {
        return type;
    }

    public RouteMeta setType(RouteType type) {
        this.type = type;
        return this;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public RouteMeta setDestination(Class<?> destination) {
        this.destination = destination;
        return this;
    }

    public String getPath() {
        return path;
    }

    public RouteMeta setPath(String path) {
        this.path = path;
        return this;
    }

    public String getGroup() {
        return group;
    }

    public RouteMeta setGroup(String group) {
        this.group = group;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public int getExtra() {
        return extra;
    }

    public RouteMeta setExtra(int extra) {
        this.extra = extra;
        return this;
    }

    public Map<String, Integer> getParamsType() {
        return paramsType;
    }
}
