/*
 * Base plugin that keeps the Android Context, router and PackageInfo handed to it on load and
 * exposes them through getters. onPluginLoaded stores all three, so until it or the setters run,
 * every getter returns null. getInterface resolves a requested interface type through the map from
 * getInterfaceToImplMaps. getMetaData and getVersion both read from the stored PackageInfo.
 */
package com.alibaba.wireless.security.open.initialize;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.wireless.security.open.IRouterComponent;
import com.alibaba.wireless.security.open.SecException;
import com.taobao.verify.Verifier;

public abstract class BaseSecurityGuardPlugin
  implements ISecurityGuardPlugin
{
  private Context context;
  private IRouterComponent router;
  private PackageInfo packageInfo;

  public BaseSecurityGuardPlugin()
  {
    if (Boolean.FALSE)
    {
      String.valueOf(Verifier.class);
    }
    this.context = null;
    this.router = null;
    this.packageInfo = null;
  }

  @Override
  public Context getContext()
  {
    return this.context;
  }

  @Override
  public synchronized <T> T getInterface(Class<T> iface)
  {
    Object ret = null;
    if (iface != null)
    {
      Object impl = getInterfaceToImplMaps().get(iface);
      if ((impl != null) && (iface.isAssignableFrom(impl.getClass())))
        ret = impl;
    }
    return (T) ret;
  }

  @Override
  public String getMetaData(String key)
  {
    // Falls back to an empty string when no package info or meta-data has been set.
    PackageInfo pkginfo = getPackageInfo();
    // If the meta-data Bundle exists but lacks the key, Bundle.getString returns null rather than
    // the empty string.
    if ((pkginfo != null) && (pkginfo.applicationInfo != null) && (pkginfo.applicationInfo.metaData != null))
      return pkginfo.applicationInfo.metaData.getString(key);
    return "";
  }

  @Override
  public PackageInfo getPackageInfo()
  {
    return this.packageInfo;
  }

  @Override
  public IRouterComponent getRouter()
  {
    return this.router;
  }

  @Override
  public String getVersion()
  {
    return getPackageInfo().versionName;
  }

  @Override
  public IRouterComponent onPluginLoaded(Context context, IRouterComponent router, PackageInfo packageInfo, String params)
    throws SecException
  {
    setContext(context);
    setRouter(router);
    setPackageInfo(packageInfo);
    return router;
  }

  @Override
  public void setContext(Context context)
  {
    this.context = context;
  }

  @Override
  public void setPackageInfo(PackageInfo pkg)
  {
    this.packageInfo = pkg;
  }

  @Override
  public void setRouter(IRouterComponent router)
  {
    this.router = router;
  }
}
