/*
 * Registers the two "h5" group routes, one for each WindVane activity, both with no declared
 * parameters, priority -1 and extras Integer.MIN_VALUE; loadInto just puts them into the shared
 * atlas map, replacing any entry with the same key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.windvane.activity.TWindvaneActivity;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$h5 implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/h5/tiny_windvane", RouteMeta.build(RouteType.ACTIVITY, TWindvaneActivity.class, "/h5/tiny_windvane", "h5", null, -1, Integer.MIN_VALUE));
    atlas.put("/h5/windvane", RouteMeta.build(RouteType.ACTIVITY, WindvaneActivity.class, "/h5/windvane", "h5", null, -1, Integer.MIN_VALUE));
  }
}
