package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.record.NewSubjectListActivity;
import com.alibaba.aliyun.record.RecordHomeActivity;
import com.alibaba.aliyun.record.SubjectListActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The "beian" group of the filing screens, as the route processor writes it from their @Route
 * annotations (the screens route to each other by these paths).
 */
public class ARouter$$Group$$beian implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/beian/home", RouteMeta.build(RouteType.ACTIVITY, RecordHomeActivity.class, "/beian/home", "beian", null, -1, Integer.MIN_VALUE));
    atlas.put("/beian/new", RouteMeta.build(RouteType.ACTIVITY, NewSubjectListActivity.class, "/beian/new", "beian", null, -1, Integer.MIN_VALUE));
    atlas.put("/beian/patch", RouteMeta.build(RouteType.ACTIVITY, SubjectListActivity.class, "/beian/patch", "beian", null, -1, Integer.MIN_VALUE));
  }
}
