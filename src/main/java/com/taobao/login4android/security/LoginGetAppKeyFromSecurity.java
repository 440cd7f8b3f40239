/*
 * Looks up an app key by index through the security library's static data store, bound to the
 * application context from the data provider factory. It retries once for index 2 and logs each
 * miss, returning null when no key is found.
 */
package com.taobao.login4android.security;

import android.content.ContextWrapper;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.core.log.AliUserLog;
import com.taobao.securityjni.StaticDataStore;
import com.taobao.securityjni.tools.DataContext;
import com.taobao.verify.Verifier;

public final class LoginGetAppKeyFromSecurity
{
  private static final String tag = "login.GetAppKeyFromSecurity";

  public LoginGetAppKeyFromSecurity()
  {
    if (Boolean.FALSE)
    {
      String.valueOf(Verifier.class);
    }
  }

  public static String getAppKey(int index)
  {
    DataContext dataContext = new DataContext(index, null);
    String appKey = new StaticDataStore((ContextWrapper)DataProviderFactory.getApplicationContext()).getAppKey(dataContext);
    // A null key means the lookup failed; other indexes get no retry and return null straight
    // away.
    if (appKey == null)
    {
      AliUserLog.i("login.GetAppKeyFromSecurity", "first time can't get appkey from blackbox." + index);
      // retry once for index 2
      if (index == 2)
      {
        // The retry builds a fresh context and store instead of reusing the first ones.
        DataContext retryContext = new DataContext(index, null);
        appKey = new StaticDataStore((ContextWrapper)DataProviderFactory.getApplicationContext()).getAppKey(retryContext);
      }
      // The second miss is logged only in debug builds.
      if ((appKey == null) && (Debuggable.isDebug()))
        AliUserLog.d("login.GetAppKeyFromSecurity", "second time can't get appkey from blackbox." + index);
    }
    return appKey;
  }
}
