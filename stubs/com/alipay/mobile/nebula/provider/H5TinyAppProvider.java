// Stand-in for the H5 container's mini-app provider: whether an app may send a tyro (developer tool)
// request to a URL. None is registered unless the host sets one with H5Utils.setProvider.
package com.alipay.mobile.nebula.provider;

public interface H5TinyAppProvider {
    boolean tyroRequestHasPermission(String appId, String url);
}
