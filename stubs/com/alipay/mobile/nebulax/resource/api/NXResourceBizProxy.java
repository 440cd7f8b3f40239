// Stand-in for the mini-app container's resource business contract: the app version the wallet config
// names for an app. None is registered unless a host sets one (RVProxy).
package com.alipay.mobile.nebulax.resource.api;

public interface NXResourceBizProxy {
    String getWalletConfigVersion(String appId);
}
