package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.rds.RdsListConfirmOrderActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$rds implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The extras -2147483647 are Integer.MIN_VALUE | 1, the same as the "/ecs/renew" route.
    atlas.put("/rds/renew", RouteMeta.build(RouteType.ACTIVITY, RdsListConfirmOrderActivity.class, "/rds/renew", "rds", null, -1, -2147483647));
  }
}
