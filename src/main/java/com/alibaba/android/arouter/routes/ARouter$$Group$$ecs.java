/*
 * Registers thirteen ECS screens in the path-keyed route table that ARouter fills group by group.
 * Each entry pairs a path string with a RouteMeta holding the activity class, the same path, the
 * group "ecs", optional parameter types, priority -1 and an extras int. Lookups for these paths
 * find the entries only after loadInto has run on the shared map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity;
import com.alibaba.aliyun.biz.products.ecs.disk.detail.EcsDiskDetailActivity;
import com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity;
import com.alibaba.aliyun.biz.products.ecs.image.CreateImageActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsPasswordChangeActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.detail.EcsDetailActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.release.EcsAutoReleaseActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.search.EcsAllSearchActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferInstanceActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferRegionActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.updowngrade.EcsUpDownGradeEntryActivity;
import com.alibaba.aliyun.biz.products.ecs.newbuy.EcsBuyOrderConfirmActivity;
import com.alibaba.aliyun.biz.products.ecs.newbuy.EcsBuySettingActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$ecs implements IRouteGroup {
  /**
   * Adds entries with Map.put, so a key already present in atlas is replaced by the entry here.
   * Nothing is removed or returned, and the method keeps no state of its own.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The last argument, -2147483647, equals Integer.MIN_VALUE + 1, which is the sign bit plus bit
    // 0. The first eleven routes carry this value, and the two transition routes carry plain
    // Integer.MIN_VALUE.
    atlas.put("/ecs/buy/setting", RouteMeta.build(RouteType.ACTIVITY, EcsBuySettingActivity.class, "/ecs/buy/setting", "ecs", null, -1, -2147483647));
    atlas.put("/ecs/configuration", RouteMeta.build(RouteType.ACTIVITY, EcsUpDownGradeEntryActivity.class, "/ecs/configuration", "ecs", null, -1, -2147483647));
    atlas.put("/ecs/detail", RouteMeta.build(RouteType.ACTIVITY, EcsDetailActivity.class, "/ecs/detail", "ecs", null, -1, -2147483647));
    atlas.put("/ecs/disk", RouteMeta.build(RouteType.ACTIVITY, EcsDiskDetailActivity.class, "/ecs/disk", "ecs", null, -1, -2147483647));
    // The anonymous HashMap lists the names the home screen may receive, regionId and pluginId_,
    // each mapped to the same type code 8. Routes that pass null declare no parameters.
    atlas.put("/ecs/home", RouteMeta.build(RouteType.ACTIVITY, EcsHomeActivity.class, "/ecs/home", "ecs", new HashMap<String, Integer>() {{put("regionId", 8); put("pluginId_", 8); }}, -1, -2147483647));
    atlas.put("/ecs/image/create", RouteMeta.build(RouteType.ACTIVITY, CreateImageActivity.class, "/ecs/image/create", "ecs", null, -1, -2147483647));
    // The single declared name, instance, maps to code 10 rather than the code 8 used by the home
    // route.
    atlas.put("/ecs/instance/release", RouteMeta.build(RouteType.ACTIVITY, EcsAutoReleaseActivity.class, "/ecs/instance/release", "ecs", new HashMap<String, Integer>() {{put("instance", 10); }}, -1, -2147483647));
    atlas.put("/ecs/order/confirm", RouteMeta.build(RouteType.ACTIVITY, EcsBuyOrderConfirmActivity.class, "/ecs/order/confirm", "ecs", null, -1, -2147483647));
    atlas.put("/ecs/renew", RouteMeta.build(RouteType.ACTIVITY, EcsListConfirmOrderActivity.class, "/ecs/renew", "ecs", null, -1, -2147483647));
    // The key keeps the capital P of resetPassword, while the path stored inside the RouteMeta is
    // lower case, so the two strings are not equal.
    atlas.put("/ecs/resetPassword", RouteMeta.build(RouteType.ACTIVITY, EcsPasswordChangeActivity.class, "/ecs/resetpassword", "ecs", null, -1, -2147483647));
    atlas.put("/ecs/search/result", RouteMeta.build(RouteType.ACTIVITY, EcsAllSearchActivity.class, "/ecs/search/result", "ecs", null, -1, -2147483647));
    // Both transition routes leave bit 0 clear, so their extras are exactly Integer.MIN_VALUE,
    // -2147483648.
    atlas.put("/ecs/transition", RouteMeta.build(RouteType.ACTIVITY, EcsTransferInstanceActivity.class, "/ecs/transition", "ecs", null, -1, Integer.MIN_VALUE));
    atlas.put("/ecs/transition/region", RouteMeta.build(RouteType.ACTIVITY, EcsTransferRegionActivity.class, "/ecs/transition/region", "ecs", null, -1, Integer.MIN_VALUE));
  }
}
