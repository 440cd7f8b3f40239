// Stand-in for the update SDK's app lifecycle hook (com.taobao.update.framework.UpdateLifeCycle): told when the app comes to the front.
package com.taobao.update.framework;

public abstract class UpdateLifeCycle {
    public void onForeground() {
    }
}
