/*
 * Registers "/login/sub_switch", the "login" group's only route, which maps to the multi
 * sub-account activity; it declares no parameters and its extras are Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.module.subuser.activity.MultiSubAccountActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/login/sub_switch", RouteMeta.build(RouteType.ACTIVITY, MultiSubAccountActivity.class, "/login/sub_switch", "login", null, -1, Integer.MIN_VALUE));
  }
}
