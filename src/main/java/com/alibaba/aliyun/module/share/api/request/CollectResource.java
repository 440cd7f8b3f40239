/*
 * Request carrying an item's id, title, type, link, cover and tag; the two overrides give the base
 * container fixed app and action names.
 */
package com.alibaba.aliyun.module.share.api.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class CollectResource extends CommonContainerInterface {

    public long id;

    public String title;

    public String type;

    public String link;

    public String cover;

    public String tag;

    @Override
    public String appName() {
        return "one-console-app-content";
    }

    @Override
    public String action() {
        return "CollectResource";
    }
}
