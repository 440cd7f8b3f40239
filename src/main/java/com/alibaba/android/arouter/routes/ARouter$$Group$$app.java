/*
 * Fills the app group's route table with fifteen rows, nine activities and six providers, all with
 * group "app" and priority -1. Each is one put keyed by its path, so the order of the rows does
 * not affect lookups by key. A provider row resolves to a service implementation instance, and an
 * activity row resolves to a screen to start. Only the QR scan row carries a param map. Only the
 * search history row has extras other than Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.home.MainV5Activity;
import com.alibaba.aliyun.biz.home.ai.AIAssistantActivity;
import com.alibaba.aliyun.biz.login.KWelcomeActivity;
import com.alibaba.aliyun.biz.products.base.search.CommonSearchHistoryActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainBatchRegisterActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainMoreFilterActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainSelectSuffixActivity;
import com.alibaba.aliyun.component.RouterDegradleServiceImpl;
import com.alibaba.aliyun.component.TrackerServiceImpl;
import com.alibaba.aliyun.component.qrcode.AlipayScanQrActivity;
import com.alibaba.aliyun.launcher.AccsBindServiceImpl;
import com.alibaba.aliyun.launcher.AppServiceImpl;
import com.alibaba.aliyun.launcher.InitServiceImpl;
import com.alibaba.aliyun.launcher.UploadServiceImpl;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The first of six PROVIDER rows here; the others are degrade, init, service, tracker and
    // upload.
    atlas.put("/app/accsbind/service", RouteMeta.build(RouteType.PROVIDER, AccsBindServiceImpl.class, "/app/accsbind/service", "app", null, -1, -2147483648));
    atlas.put("/app/ai", RouteMeta.build(RouteType.ACTIVITY, AIAssistantActivity.class, "/app/ai", "app", null, -1, -2147483648));
    // -2147483647 is Integer.MIN_VALUE + 1, that is 0x80000001, and no other activity row in this
    // group uses it.
    atlas.put("/app/common/search_history", RouteMeta.build(RouteType.ACTIVITY, CommonSearchHistoryActivity.class, "/app/common/search_history", "app", null, -1, -2147483647));
    atlas.put("/app/degrade/service", RouteMeta.build(RouteType.PROVIDER, RouterDegradleServiceImpl.class, "/app/degrade/service", "app", null, -1, -2147483648));
    // The key keeps the camel case "batchRegister", but the path stored in the RouteMeta is all
    // lower case. String keys in a Java map compare case-sensitively, so a lookup must use the
    // key's spelling. The next two rows follow the same pattern.
    atlas.put("/app/domain/batchRegister", RouteMeta.build(RouteType.ACTIVITY, DomainBatchRegisterActivity.class, "/app/domain/batchregister", "app", null, -1, -2147483648));
    atlas.put("/app/domain/moreFilter", RouteMeta.build(RouteType.ACTIVITY, DomainMoreFilterActivity.class, "/app/domain/morefilter", "app", null, -1, -2147483648));
    atlas.put("/app/domain/selectSuffix", RouteMeta.build(RouteType.ACTIVITY, DomainSelectSuffixActivity.class, "/app/domain/selectsuffix", "app", null, -1, -2147483648));
    atlas.put("/app/home", RouteMeta.build(RouteType.ACTIVITY, MainV5Activity.class, "/app/home", "app", null, -1, -2147483648));
    // The DinamicX home's own @Route, which the generated table lacked.
    atlas.put("/app/home1", RouteMeta.build(RouteType.ACTIVITY, com.alibaba.aliyun.biz.home.DinamicXActivity.class, "/app/home1", "app", null, -1, -2147483648));
    atlas.put("/app/init/service", RouteMeta.build(RouteType.PROVIDER, InitServiceImpl.class, "/app/init/service", "app", null, -1, -2147483648));
    // The param map lists two extras, resultOnly with type code 0 and types with type code 9,
    // under the names a caller must use.
    atlas.put("/app/scan/qr", RouteMeta.build(RouteType.ACTIVITY, AlipayScanQrActivity.class, "/app/scan/qr", "app", new HashMap<String, Integer>() {{put("resultOnly", 0); put("types", 9); }}, -1, -2147483648));
    atlas.put("/app/service", RouteMeta.build(RouteType.PROVIDER, AppServiceImpl.class, "/app/service", "app", null, -1, -2147483648));
    atlas.put("/app/tracker", RouteMeta.build(RouteType.PROVIDER, TrackerServiceImpl.class, "/app/tracker", "app", null, -1, -2147483648));
    atlas.put("/app/upload", RouteMeta.build(RouteType.PROVIDER, UploadServiceImpl.class, "/app/upload", "app", null, -1, -2147483648));
    atlas.put("/app/welcome", RouteMeta.build(RouteType.ACTIVITY, KWelcomeActivity.class, "/app/welcome", "app", null, -1, -2147483648));
  }
}
