/*
 * Registers one route, "/imagepreview/fragmentcontainer", which points at a fragment container
 * activity in the h5 package; the group name "imagepreview" matches the path's first segment, and
 * the extras are Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.h5.imagepreview.FragmentContainerActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$imagepreview implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/imagepreview/fragmentcontainer", RouteMeta.build(RouteType.ACTIVITY, FragmentContainerActivity.class, "/imagepreview/fragmentcontainer", "imagepreview", null, -1, Integer.MIN_VALUE));
  }
}
