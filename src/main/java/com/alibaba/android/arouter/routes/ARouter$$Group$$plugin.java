/*
 * Registers "/plugin/instance/select" for the monitor instance selection activity; the group name
 * "plugin" is the path's first segment, no parameters are declared, and the extras are
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.base.instance.MonitorInstanceSelectActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$plugin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/plugin/instance/select", RouteMeta.build(RouteType.ACTIVITY, MonitorInstanceSelectActivity.class, "/plugin/instance/select", "plugin", null, -1, Integer.MIN_VALUE));
  }
}
