// Stand-in for the storage SDK's business-tagged preferences file: the platform preferences of that
// name and mode.
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class UniformSharedPreferences {
    private final SharedPreferences prefs;

    public UniformSharedPreferences(Context context, String name, int mode, String bizType) {
        this.prefs = context.getSharedPreferences(name, mode);
    }
}
