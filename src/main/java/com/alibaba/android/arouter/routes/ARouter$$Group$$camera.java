/*
 * Registers the camera group's two activity routes for capture screens, neither with a param map,
 * both with priority -1 and extras Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.uikit.cameraview.AliyunCredentialsCameraActivity;
import com.alibaba.aliyun.uikit.cameraview.AliyunIDCardCameraActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$camera implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key is "/camera/IDCard", but the RouteMeta path is "/camera/idcard". A case-sensitive
    // lookup by key matches only the mixed-case spelling.
    atlas.put("/camera/IDCard", RouteMeta.build(RouteType.ACTIVITY, AliyunIDCardCameraActivity.class, "/camera/idcard", "camera", null, -1, -2147483648));
    atlas.put("/camera/credentials", RouteMeta.build(RouteType.ACTIVITY, AliyunCredentialsCameraActivity.class, "/camera/credentials", "camera", null, -1, -2147483648));
  }
}
