package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.order.KOrderManagerActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The "order" group, as the route processor writes it from the order list's @Route annotation
 * (the "Me" page and the console overview build this path; sign-in required).
 */
public class ARouter$$Group$$order implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/order/management", RouteMeta.build(RouteType.ACTIVITY, KOrderManagerActivity.class, "/order/management", "order", null, -1, -2147483645));
  }
}
