// Stand-in for the analytics SDK's device id (com.ta.utdid2): a random id kept in the app's preferences.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The device's analytics id: made once at random and kept in the app's preferences. */
public class UTDevice {

    private static final String PREFS = "utdid";
    private static final String KEY = "utdid";

    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
