/*
 * Registers the single "file" group route, "/file/home", which maps to the OSS bucket list
 * activity; it declares one parameter, pluginId, with type code 8, and extras of Integer.MIN_VALUE
 * + 1.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.oss.instance.list.OssBucketListActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$file implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/file/home", RouteMeta.build(RouteType.ACTIVITY, OssBucketListActivity.class, "/file/home", "file", new HashMap<String, Integer>() {{put("pluginId", 8); }}, -1, -2147483647));
  }
}
