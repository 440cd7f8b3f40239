// Stand-in for the mini-app runtime's app-instance base (com.taobao.windmill.rt.app.AppInstanceImpl): only the environment
// values a launch hands to the app's script (no runtime is built here, so no instance of it exists).
package com.taobao.windmill.rt.app;

import com.taobao.windmill.rt.runtime.AppInstance;

import java.util.HashMap;
import java.util.Map;

public abstract class AppInstanceImpl implements AppInstance {
    public final Map<String, Object> mEnvInfo = new HashMap<>();
}
