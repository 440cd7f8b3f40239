/*
 * Registers the config group's single route, "/config/ops", as an activity with no param map,
 * priority -1 and extras Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.config.DefaultOpsActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$config implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/config/ops", RouteMeta.build(RouteType.ACTIVITY, DefaultOpsActivity.class, "/config/ops", "config", null, -1, -2147483648));
  }
}
