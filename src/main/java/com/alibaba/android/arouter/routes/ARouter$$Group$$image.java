/*
 * Registers "/image/detail" for the image detail activity in its own "image" group, although the
 * class sits in the ECS package; it has no parameters and extras of Integer.MIN_VALUE + 1.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.ecs.image.ImageDetailActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$image implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/image/detail", RouteMeta.build(RouteType.ACTIVITY, ImageDetailActivity.class, "/image/detail", "image", null, -1, -2147483647));
  }
}
