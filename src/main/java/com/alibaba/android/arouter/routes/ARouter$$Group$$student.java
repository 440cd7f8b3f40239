package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.student.EarnRewardsActivity;
import com.alibaba.aliyun.biz.products.student.StudentActivity;
import com.alibaba.aliyun.biz.products.student.StudentDiscountTransferActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The "student" group, as the route processor writes it from the @Route of the student zone's
 * screens that are in the build (the rewards page routes to itself by "/student/task"; the
 * discount page is a server link).
 */
public class ARouter$$Group$$student implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/student/task", RouteMeta.build(RouteType.ACTIVITY, EarnRewardsActivity.class, "/student/task", "student", null, -1, -2147483647));
    atlas.put("/student/home", RouteMeta.build(RouteType.ACTIVITY, StudentActivity.class, "/student/home", "student", null, -1, -2147483647));
    atlas.put("/student/transfer/discount", RouteMeta.build(RouteType.ACTIVITY, StudentDiscountTransferActivity.class, "/student/transfer/discount", "student", null, -1, -2147483647));
  }
}
