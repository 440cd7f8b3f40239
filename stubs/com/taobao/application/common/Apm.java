// Stand-in for the APM SDK's facade types: the activity lifecycle callbacks it hands out.
package com.taobao.application.common;

import android.app.Application;

public interface Apm {
    interface OnActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
    }
}
