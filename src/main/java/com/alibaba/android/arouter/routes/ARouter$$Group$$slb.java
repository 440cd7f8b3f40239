/*
 * Registers the single "slb" route: loadInto adds /slb/detail to the router's table as an activity
 * route to SlbDetailActivity, with no parameter-type map and priority -1.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.slb.instance.detail.SlbDetailActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$slb implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/slb/detail", RouteMeta.build(RouteType.ACTIVITY, SlbDetailActivity.class, "/slb/detail", "slb", null, -1, -2147483647));
  }
}
