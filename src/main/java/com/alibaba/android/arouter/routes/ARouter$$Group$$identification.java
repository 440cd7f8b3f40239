package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.certification.student.StudentCertificationActiviy;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The "identification" group, as the route processor writes it from the student check's @Route annotation
 * (the student zone's screens build this path; sign-in required).
 */
public class ARouter$$Group$$identification implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/identification/student", RouteMeta.build(RouteType.ACTIVITY, StudentCertificationActiviy.class, "/identification/student", "identification", null, -1, -2147483647));
  }
}
