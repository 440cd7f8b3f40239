/*
 * Registers seven OSS screens under the "oss" group, covering the home page, bucket creation, the
 * object browser, monitoring, package renewal and the cross-domain settings and rule detail. Only
 * the browser route declares parameters, so callers that open it can pass bucket, endpoint,
 * region, prefix and cname values by name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.oss.bucket.OssCreateBucketActivity;
import com.alibaba.aliyun.biz.products.oss.bucket.OssXDomainRuleDetailActivity;
import com.alibaba.aliyun.biz.products.oss.bucket.OssXDomainSettingActivity;
import com.alibaba.aliyun.biz.products.oss.home.OssHomeActivity;
import com.alibaba.aliyun.biz.products.oss.instance.detail.OssMonitorActivity;
import com.alibaba.aliyun.biz.products.oss.object.ObjectListActivity;
import com.alibaba.aliyun.biz.products.oss.resource.OssPackageRenewalActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Flags differ by route. Browser, renew and xdomain use Integer.MIN_VALUE, and the other four use
 * MIN_VALUE | 1, which is -2147483647.
 */
public class ARouter$$Group$$oss implements IRouteGroup {
  /**
   * Each put replaces any earlier entry under the same key in the shared atlas. All seven keys
   * here are distinct, so the order of the calls does not change the result.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Six of the seven declared names map to type code 8, and cnames maps to 10. The map is an
    // anonymous HashMap subclass filled by an instance initializer.
    atlas.put("/oss/browser", RouteMeta.build(RouteType.ACTIVITY, ObjectListActivity.class, "/oss/browser", "oss", new HashMap<String, Integer>() {{put("bucketAcl", 8); put("endPoint", 8); put("bucketName", 8); put("bucketType", 8); put("regionId", 8); put("currentPrefix", 8); put("cnames", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/oss/createbucket", RouteMeta.build(RouteType.ACTIVITY, OssCreateBucketActivity.class, "/oss/createbucket", "oss", null, -1, -2147483647));
    atlas.put("/oss/detail", RouteMeta.build(RouteType.ACTIVITY, OssMonitorActivity.class, "/oss/detail", "oss", null, -1, -2147483647));
    atlas.put("/oss/home", RouteMeta.build(RouteType.ACTIVITY, OssHomeActivity.class, "/oss/home", "oss", null, -1, -2147483647));
    atlas.put("/oss/renew", RouteMeta.build(RouteType.ACTIVITY, OssPackageRenewalActivity.class, "/oss/renew", "oss", null, -1, Integer.MIN_VALUE));
    atlas.put("/oss/xdomain", RouteMeta.build(RouteType.ACTIVITY, OssXDomainSettingActivity.class, "/oss/xdomain", "oss", null, -1, Integer.MIN_VALUE));
    // The path segment "xor" differs from the "xdomain" used by the settings route, although this
    // activity sits beside that one in the bucket package.
    atlas.put("/oss/xor/detail", RouteMeta.build(RouteType.ACTIVITY, OssXDomainRuleDetailActivity.class, "/oss/xor/detail", "oss", null, -1, -2147483647));
  }
}
