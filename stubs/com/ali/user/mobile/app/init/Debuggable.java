// Stand-in for the login SDK's debug switch (com.ali.user.mobile.app.init.Debuggable): on when the running app is debuggable.
package com.ali.user.mobile.app.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class Debuggable {
    public static boolean isDebug() {
        Context context = DataProviderFactory.getApplicationContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
