// Stand-in for the security guard SDK's plugin contract: a loaded plugin's context, package, router and the components it offers by interface.
package com.alibaba.wireless.security.open.initialize;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.wireless.security.open.IRouterComponent;
import com.alibaba.wireless.security.open.SecException;

import java.util.Map;

public interface ISecurityGuardPlugin {
    Context getContext();

    <T> T getInterface(Class<T> iface);

    Map<Class, Object> getInterfaceToImplMaps();

    String getMetaData(String key);

    PackageInfo getPackageInfo();

    IRouterComponent getRouter();

    String getVersion();

    IRouterComponent onPluginLoaded(Context context, IRouterComponent router, PackageInfo packageInfo, String params) throws SecException;

    void setContext(Context context);

    void setPackageInfo(PackageInfo packageInfo);

    void setRouter(IRouterComponent router);
}
