// Stand-in for the UT device-id SDK: a random id made once per install and kept in private preferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {
    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ut_device", Context.MODE_PRIVATE);
        String id = sp.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("utdid", id).apply();
        }
        return id;
    }
}
