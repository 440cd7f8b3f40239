/*
 * Gives access to the shared preferences file named ACCS_SDK, opened in multi-process mode, with
 * shortcuts for getting an editor and reading a string.
 */
package org.android.agoo.assist.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    public static final String PREFERENCES_NAME = "ACCS_SDK";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static SharedPreferences.Editor editor(Context context) {
        // Each call returns a new editor, and its changes take effect only after the caller
        // commits or applies it.
        return getPreferences(context).edit();
    }

    public static String getStringVal(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }
}
