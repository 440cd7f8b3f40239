/*
 * Registers three RAM screens, the home page, group creation and user creation, all in the "ram"
 * group with priority -1 and extras Integer.MIN_VALUE + 1, which is -2147483647.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.ram.RamGroupCreateActivity;
import com.alibaba.aliyun.ram.RamHomeActivity;
import com.alibaba.aliyun.ram.RamUserEditActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$ram implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/ram/group/create", RouteMeta.build(RouteType.ACTIVITY, RamGroupCreateActivity.class, "/ram/group/create", "ram", null, -1, -2147483647));
    atlas.put("/ram/home", RouteMeta.build(RouteType.ACTIVITY, RamHomeActivity.class, "/ram/home", "ram", null, -1, -2147483647));
    // The path ends in create, while the target class is RamUserEditActivity.
    atlas.put("/ram/user/create", RouteMeta.build(RouteType.ACTIVITY, RamUserEditActivity.class, "/ram/user/create", "ram", null, -1, -2147483647));
  }
}
