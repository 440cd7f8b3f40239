// Stand-in for the runtime kit's ActivityLifecycleCallbacks: the platform's activity callbacks under the kit's name.
package com.alibaba.doraemon.lifecycle;

import android.app.Application;

public interface ActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
}
