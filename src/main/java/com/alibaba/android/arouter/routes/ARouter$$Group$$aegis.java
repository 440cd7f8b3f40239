package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.anknight.AnKnightManagerListActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The "aegis" group of the server security console, as the route processor writes it from the
 * screen's @Route annotation (its launch builds this path).
 */
public class ARouter$$Group$$aegis implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/aegis/home", RouteMeta.build(RouteType.ACTIVITY, AnKnightManagerListActivity.class, "/aegis/home", "aegis", null, -1, -2147483647));
  }
}
