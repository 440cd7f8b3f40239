// Stand-in for the mini-app common module's mixed-action service contract: whether an app is one of
// the host's inner apps.
package com.alipay.mobile.tinyappcommon.api;

public interface TinyAppMixActionService {
    boolean checkInner(String appId);

    /** The apps that are loaded as one whole package (not in sub-packages). */
    java.util.Set<String> getUseWholePkgList();

    void startAppLimitControl(String appId, com.alipay.mobile.nebula.appcenter.model.AppInfo appInfo);
}
