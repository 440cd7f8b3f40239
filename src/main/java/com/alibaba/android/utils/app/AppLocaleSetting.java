/*
 * Process-wide singleton that reads the app's current locale and builds a context whose resources
 * use US English or Simplified Chinese. It uses the locale-list API on API 24 and later and the
 * older single-locale field below that.
 */
package com.alibaba.android.utils.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class AppLocaleSetting {
    /**
     * volatile lets the double-checked lock in getSetting publish a fully built instance to other
     * threads.
     */
    public volatile static AppLocaleSetting instance = null;

    private AppLocaleSetting() {
    }

    public static AppLocaleSetting getSetting() {
        if (instance == null) {
            synchronized (AppLocaleSetting.class) {
                if (instance == null) {
                    instance = new AppLocaleSetting();
                }
            }
        }
        return instance;
    }

    public Locale getAppLocale(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    public Context setAppLocale(Context context, String language) {
        Locale locale;
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // 3241 and 3886 are the hash codes of "en" and "zh", and the hash test only gates the
        // equals check. So "en" maps to Locale.US, "zh" to Locale.SIMPLIFIED_CHINESE, and any
        // other code to a null locale.
        char c = 65535;
        int hashCode = language.hashCode();
        if (hashCode != 3241) {
            if (hashCode == 3886 && language.equals("zh")) {
                c = 1;
            }
        } else if (language.equals("en")) {
            c = 0;
        }
        if (c == 0) {
            locale = Locale.US;
        } else if (c != 1) {
            locale = null;
        } else {
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        // From API 24 the locale applies to the new context that is returned, so callers must use
        // the returned value; below that, the Resources are updated in place and the passed
        // context is returned.
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(locale);
            return context.createConfigurationContext(configuration);
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, dm);
        return context;
    }
}
