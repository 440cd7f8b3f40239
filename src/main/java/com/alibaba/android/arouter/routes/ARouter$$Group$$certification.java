package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.module.certification.AliyunRealPersonCertifyActivity;
import com.alibaba.aliyun.module.certification.CertificationRouterActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Both routes are plain screens with no declared extras. They use priority -1 and extra
 * Integer.MIN_VALUE (-2147483648).
 */
public class ARouter$$Group$$certification implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/certification/center", RouteMeta.build(RouteType.ACTIVITY, CertificationRouterActivity.class, "/certification/center", "certification", null, -1, -2147483648));
    atlas.put("/certification/realperson", RouteMeta.build(RouteType.ACTIVITY, AliyunRealPersonCertifyActivity.class, "/certification/realperson", "certification", null, -1, -2147483648));
  }
}
