// Stand-in for the H5 container's JS-API permission provider contract: whether an address's permission
// data has expired, its dynamic route, the check request and the route an answer gives. None is
// registered unless the host sets one with H5Utils.setProvider.
package com.alipay.mobile.nebula.provider;

import android.os.Bundle;

public interface H5NewJSApiPermissionProvider {
    boolean ifExpiredByUrl(String url);

    String getDynamicRouteByUrl(String url);

    String generateRequestData(String url, Bundle startParams);

    String handleDynamicRouteByUrl(String response);
}
