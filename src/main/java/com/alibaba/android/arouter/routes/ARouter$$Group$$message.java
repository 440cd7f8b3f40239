/*
 * Registers the "message" group: one activity route for the message center and one PROVIDER route
 * whose target is a service implementation class rather than a screen.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.message.KMessageServiceImpl;
import com.alibaba.aliyun.biz.message.activity.KMessageCenterActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$message implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // -2147483645 is Integer.MIN_VALUE + 3, which sets bits 0 and 1 on top of the sign bit; it is
    // the same value as "/mine/security".
    atlas.put("/message/center", RouteMeta.build(RouteType.ACTIVITY, KMessageCenterActivity.class, "/message/center", "message", null, -1, -2147483645));
    atlas.put("/message/service", RouteMeta.build(RouteType.PROVIDER, KMessageServiceImpl.class, "/message/service", "message", null, -1, Integer.MIN_VALUE));
  }
}
