/*
 * Registers the cloud group's single route, "/cloud/order/pay", as an activity with no param map,
 * priority -1 and extras Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.common.AliyunPayDetailActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$cloud implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/cloud/order/pay", RouteMeta.build(RouteType.ACTIVITY, AliyunPayDetailActivity.class, "/cloud/order/pay", "cloud", null, -1, -2147483648));
  }
}
