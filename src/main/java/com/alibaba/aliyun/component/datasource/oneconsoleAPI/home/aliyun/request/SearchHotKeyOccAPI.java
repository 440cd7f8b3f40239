/*
 * Describes the SearchHotKeyWords action on one-console-app-seagull; it has no fields of its own,
 * so only the action and app name identify it.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class SearchHotKeyOccAPI extends CommonContainerInterface {

    @Override
    public String action() {
        return "SearchHotKeyWords";
    }

    @Override
    public String appName() {
        return "one-console-app-seagull";
    }
}
