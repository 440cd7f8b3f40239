/*
 * Registers the cloudshell group's single route, "/cloudshell/home", as an activity with no param
 * map, priority -1 and extras Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.cloudshell.CloudShellActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$cloudshell implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/cloudshell/home", RouteMeta.build(RouteType.ACTIVITY, CloudShellActivity.class, "/cloudshell/home", "cloudshell", null, -1, -2147483648));
  }
}
