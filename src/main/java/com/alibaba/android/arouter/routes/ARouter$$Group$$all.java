/*
 * Registers the all group's single route, "/all/search", as an activity with no param map,
 * priority -1 and extras Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.search.KAllSearchEntryActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$all implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/all/search", RouteMeta.build(RouteType.ACTIVITY, KAllSearchEntryActivity.class, "/all/search", "all", null, -1, -2147483648));
  }
}
