package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.home.console.ConsoleActivity;
import com.alibaba.aliyun.biz.home.console.CustomHomeActivity;
import com.alibaba.aliyun.biz.home.console.ProductManagerActivity;
import com.alibaba.aliyun.biz.profile.AlarmActivity;
import com.alibaba.aliyun.biz.profile.AlarmRuleActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The "console" group, as the route processor writes it from the @Route annotation of the alarm
 * list (its own launch and the console panel's alarm cell open it by this path; sign-in required)
 * and of an instance's alarm rule list (opened by the RDS, OSS and CDN screens' launch), and of the older
 * product manager (its own lauch) and custom-home page (its own launch), and of the older console
 * screen (the Console tab of MainV3Activity).
 */
public class ARouter$$Group$$console implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/console/alarm", RouteMeta.build(RouteType.ACTIVITY, AlarmActivity.class, "/console/alarm", "console", null, -1, -2147483647));
    atlas.put("/console/alarm/rule", RouteMeta.build(RouteType.ACTIVITY, AlarmRuleActivity.class, "/console/alarm/rule", "console", null, -1, -2147483648));
    atlas.put("/console/main", RouteMeta.build(RouteType.ACTIVITY, ConsoleActivity.class, "/console/main", "console", null, -1, -2147483648));
    atlas.put("/console/product/custom", RouteMeta.build(RouteType.ACTIVITY, CustomHomeActivity.class, "/console/product/custom", "console", null, -1, -2147483648));
    atlas.put("/console/product/manager", RouteMeta.build(RouteType.ACTIVITY, ProductManagerActivity.class, "/console/product/manager", "console", null, -1, -2147483648));
  }
}
