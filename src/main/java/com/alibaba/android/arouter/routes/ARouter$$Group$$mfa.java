/*
 * Registers the three MFA one-time-password screens under the "mfa" group, all with extras
 * Integer.MIN_VALUE. Two of them declare parameters in anonymous HashMaps: secret and account on
 * the add screen, and mode and otpUrl on the home screen.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.module.security.otp.MfaSearchActivity;
import com.alibaba.aliyun.module.security.otp.OtpAddAccountActivity;
import com.alibaba.aliyun.module.security.otp.OtpHomeActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$mfa implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/mfa/add", RouteMeta.build(RouteType.ACTIVITY, OtpAddAccountActivity.class, "/mfa/add", "mfa", new HashMap<String, Integer>() {{put("secret", 8); put("account", 8); }}, -1, Integer.MIN_VALUE));
    // mode carries type code 3 while otpUrl carries 8, so the two parameters are declared with
    // different types.
    atlas.put("/mfa/home", RouteMeta.build(RouteType.ACTIVITY, OtpHomeActivity.class, "/mfa/home", "mfa", new HashMap<String, Integer>() {{put("mode", 3); put("otpUrl", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/mfa/search", RouteMeta.build(RouteType.ACTIVITY, MfaSearchActivity.class, "/mfa/search", "mfa", null, -1, Integer.MIN_VALUE));
  }
}
