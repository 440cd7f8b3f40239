/*
 * Fills the certification group's route table with six activity rows, all with priority -1 and no
 * param maps, so these routes list no extras for injection. Two rows carry Integer.MIN_VALUE and
 * four carry MIN_VALUE + 1. Each row is an independent put keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.studentcertify.StudentCertificationActiviy;
import com.alibaba.aliyun.certification.AlipayCertificationActivity;
import com.alibaba.aliyun.certification.AliyunCertificationActivity;
import com.alibaba.aliyun.certification.AliyunCertificationChoiceActivity;
import com.alibaba.aliyun.module.certification.AliyunRealPersonCertifyActivity;
import com.alibaba.aliyun.module.certification.CertificationRouterActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The certification screens; the centre and the real-person check need no sign-in (extra Integer.MIN_VALUE), the
 * others do (their @Route extras).
 */
public class ARouter$$Group$$certification implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Because Map.get looks up by key alone, the order of the puts does not matter: the two
    // MIN_VALUE rows come first here, but reordering them would change no lookup.
    atlas.put("/certification/center", RouteMeta.build(RouteType.ACTIVITY, CertificationRouterActivity.class, "/certification/center", "certification", null, -1, -2147483648));
    atlas.put("/certification/realperson", RouteMeta.build(RouteType.ACTIVITY, AliyunRealPersonCertifyActivity.class, "/certification/realperson", "certification", null, -1, -2147483648));
    // -2147483647 equals Integer.MIN_VALUE + 1, that is 0x80000001: the sign bit plus bit 0. Bit 0
    // is the only bit that differs from the two rows above, and the next three rows use the same
    // value.
    atlas.put("/certification/aliyun", RouteMeta.build(RouteType.ACTIVITY, AliyunCertificationActivity.class, "/certification/aliyun", "certification", null, -1, -2147483647));
    atlas.put("/certification/alipay", RouteMeta.build(RouteType.ACTIVITY, AlipayCertificationActivity.class, "/certification/alipay", "certification", null, -1, -2147483647));
    atlas.put("/certification/mode_choice", RouteMeta.build(RouteType.ACTIVITY, AliyunCertificationChoiceActivity.class, "/certification/mode_choice", "certification", null, -1, -2147483647));
    atlas.put("/certification/student", RouteMeta.build(RouteType.ACTIVITY, StudentCertificationActiviy.class, "/certification/student", "certification", null, -1, -2147483647));
  }
}
