package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.ocs.home.OcsHomeActivity;
import com.alibaba.aliyun.biz.products.ocs.instance.detail.OcsDetailActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The "ocs" group, as the route processor writes it from the @Route of the OCS home and the OCS instance page
 * (the instance list opens the page by this path, and the forward rule's older /product/ocs/detail leads to it).
 */
public class ARouter$$Group$$ocs implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/ocs/detail", RouteMeta.build(RouteType.ACTIVITY, OcsDetailActivity.class, "/ocs/detail", "ocs", null, -1, -2147483647));
    atlas.put("/ocs/home", RouteMeta.build(RouteType.ACTIVITY, OcsHomeActivity.class, "/ocs/home", "ocs", null, -1, -2147483647));
  }
}
