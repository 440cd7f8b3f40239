package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.renew.EmergencyRenewActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The "buy" group, as the route processor writes it from the @Route of the renewal overview
 * (the console's renew panel and the message links open it by this path).
 */
public class ARouter$$Group$$buy implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/buy/renew", RouteMeta.build(RouteType.ACTIVITY, EmergencyRenewActivity.class, "/buy/renew", "buy", null, -1, -2147483647));
  }
}
