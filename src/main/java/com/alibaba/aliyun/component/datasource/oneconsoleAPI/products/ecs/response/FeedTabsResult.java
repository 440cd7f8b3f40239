/*
 * Holds a key and name pair with getters and setters. The fields are also public, so direct access
 * and the accessors read and write the same values.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class FeedTabsResult {
    public String key;
    public String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }
}
