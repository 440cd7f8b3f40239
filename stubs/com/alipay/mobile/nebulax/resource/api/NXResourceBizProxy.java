// Stand-in for the mini-app container's resource business contract: the app version the wallet config
// names for an app. None is registered unless a host sets one (RVProxy).
package com.alipay.mobile.nebulax.resource.api;

public interface NXResourceBizProxy {
    String getWalletConfigVersion(String appId);

    /** The loading page's entry info the business gives for an app: none unless the host says. */
    default com.alibaba.ariver.app.api.EntryInfo getEntryInfo(String appId) {
        return null;
    }
}
