package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.rds.RdsListConfirmOrderActivity;
import com.alibaba.aliyun.biz.products.rds.home.RdsHomeActivity;
import com.alibaba.aliyun.biz.products.rds.instance.detail.RdsDetailActivity;
import com.alibaba.aliyun.biz.products.rds.instance.detail.RdsMonitorActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$rds implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The extras -2147483647 are Integer.MIN_VALUE | 1, the same as the "/ecs/renew" route.
    // The RDS page's @Route; the instance page, the monitor and the forwarded "/product/rds/detail" open it.
    atlas.put("/rds/detail", RouteMeta.build(RouteType.ACTIVITY, RdsDetailActivity.class, "/rds/detail", "rds", null, -1, -2147483647));
    // The RDS home's @Route; the forwarded "/product/rds/list" opens it.
    atlas.put("/rds/home", RouteMeta.build(RouteType.ACTIVITY, RdsHomeActivity.class, "/rds/home", "rds", null, -1, -2147483647));
    // The path RdsMonitorActivity.startActivity builds (the screen has no @Route).
    atlas.put("/rds/monitor", RouteMeta.build(RouteType.ACTIVITY, RdsMonitorActivity.class, "/rds/monitor", "rds", null, -1, -2147483647));
    atlas.put("/rds/renew", RouteMeta.build(RouteType.ACTIVITY, RdsListConfirmOrderActivity.class, "/rds/renew", "rds", null, -1, -2147483647));
  }
}
