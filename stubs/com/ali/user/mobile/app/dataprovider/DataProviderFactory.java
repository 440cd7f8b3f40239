// Stand-in for the login SDK's settings holder (com.ali.user.mobile.app.dataprovider.DataProviderFactory): the host's
// DataProvider and the application context.
package com.ali.user.mobile.app.dataprovider;

import android.app.Application;
import android.content.Context;

public class DataProviderFactory {
    private static DataProvider dataProvider;
    private static Context applicationContext;

    public static synchronized DataProvider getDataProvider() {
        if (dataProvider == null) {
            dataProvider = new DataProvider();
        }
        return dataProvider;
    }

    public static synchronized void setDataProvider(DataProvider provider) {
        dataProvider = provider;
        if (provider != null && provider.getContext() != null) {
            applicationContext = provider.getContext().getApplicationContext();
        }
    }

    public static synchronized Context getApplicationContext() {
        // The running application, not one kept from an earlier run in the same process.
        Application current = currentApplication();
        if (current != null) {
            return current;
        }
        if (dataProvider != null && dataProvider.getContext() != null) {
            return dataProvider.getContext().getApplicationContext();
        }
        return applicationContext;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
