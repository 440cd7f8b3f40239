/*
 * Finds the app on top of the AppManager's app stack, or null when the manager or stack is absent
 * or the stack is empty; the id helper builds on that lookup.
 */
package com.alibaba.ariver.commonability.map.api.uitls;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;

import java.util.Stack;

public class RVMapUtils {
    public static App getTopApp() {
        AppManager appManager = RVProxy.get(AppManager.class);
        if (appManager == null) {
            return null;
        }
        Stack<App> appStack = appManager.getAppStack();
        if (appStack == null) {
            return null;
        }
        // The lock keeps the size check and the lastElement read consistent with other code that
        // locks the same stack.
        synchronized (appStack) {
            return appStack.size() == 0 ? null : appStack.lastElement();
        }
    }

    public static String getTopAppId() {
        App topApp = getTopApp();
        return topApp != null ? topApp.getAppId() : null;
    }

}
