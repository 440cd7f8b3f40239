/*
 * Registers "/raindrop/service" as a PROVIDER route, so the entry names a service implementation
 * class instead of an activity; it has no parameters and extras Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.uikit.raindrop.service.RaindropServiceImpl;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$raindrop implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/raindrop/service", RouteMeta.build(RouteType.PROVIDER, RaindropServiceImpl.class, "/raindrop/service", "raindrop", null, -1, Integer.MIN_VALUE));
  }
}
