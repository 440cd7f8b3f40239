/*
 * Registers two PROVIDER routes in the "record" group, a photo-pick service and a record service.
 * Both name implementation classes rather than activities, with no parameter maps and extras
 * Integer.MIN_VALUE, and loadInto only adds them to the shared atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.record.impl.PhotoPickServiceImpl;
import com.alibaba.aliyun.record.impl.RecordServiceImpl;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$record implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/record/photo/pick", RouteMeta.build(RouteType.PROVIDER, PhotoPickServiceImpl.class, "/record/photo/pick", "record", null, -1, Integer.MIN_VALUE));
    atlas.put("/record/service", RouteMeta.build(RouteType.PROVIDER, RecordServiceImpl.class, "/record/service", "record", null, -1, Integer.MIN_VALUE));
  }
}
