/*
 * Declares what a running app's context gives its callers: a router, the parsed app code and id,
 * app info and bundle URL lookup. It also sends global events and holds per-page share info and
 * the navigation bar, action sheet and drawer maps.
 */
package com.taobao.windmill.bundle.container.context;

import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.rt.event.AppEvent;

import java.util.Map;

public interface IWMLContext {
    IWMLRouter getRouter();
    AppCodeModel getAppCode();
    String getAppId();
    String getBundleUrl(String url);
    AppInfoModel getAppInfo();
    void sendGlobalEvent(AppEvent event);
    ShareInfoModel getShareInfo(String pagePath);
    Map<String, Object> getNavigationBarMenu();
    Map<String, Object> getActionSheet();
    Map<String, Object> getDrawerInfo();
}
