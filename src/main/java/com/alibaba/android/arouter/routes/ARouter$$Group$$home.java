/*
 * Registers three "home" group screens: the cloud product overview, the console's all-products
 * list and the search main page. Each entry is keyed by the same path stored in its RouteMeta and
 * has no parameter map, priority -1 and extras Integer.MIN_VALUE with no low bits set.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.home.aliyun.overview.KCloudProductActivity;
import com.alibaba.aliyun.biz.home.console.KAllProductActivity;
import com.alibaba.aliyun.biz.search.KAllSearchMainActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/home/aliyun_product", RouteMeta.build(RouteType.ACTIVITY, KCloudProductActivity.class, "/home/aliyun_product", "home", null, -1, Integer.MIN_VALUE));
    atlas.put("/home/console/product", RouteMeta.build(RouteType.ACTIVITY, KAllProductActivity.class, "/home/console/product", "home", null, -1, Integer.MIN_VALUE));
    atlas.put("/home/search", RouteMeta.build(RouteType.ACTIVITY, KAllSearchMainActivity.class, "/home/search", "home", null, -1, Integer.MIN_VALUE));
  }
}
