package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.sas.SasEventDetailActivity;
import com.alibaba.aliyun.biz.products.sas.SasHomeActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The "sas" group, as the route processor writes it from the @Route of the server-security home and
 * its event page (the console's product links and the event list open them by these paths).
 */
public class ARouter$$Group$$sas implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/sas/event/detail", RouteMeta.build(RouteType.ACTIVITY, SasEventDetailActivity.class, "/sas/event/detail", "sas", null, -1, Integer.MIN_VALUE));
    atlas.put("/sas/home", RouteMeta.build(RouteType.ACTIVITY, SasHomeActivity.class, "/sas/home", "sas", null, -1, -2147483645));
  }
}
