// Stand-in for the face-liveness SDK's settings store: the app's default shared preferences.
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferenceUtil {
    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }
}
