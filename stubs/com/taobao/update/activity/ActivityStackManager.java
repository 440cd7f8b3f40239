// Stand-in for the update SDK's activity stack (com.taobao.update.activity.ActivityStackManager): it tracks no
// activities here, so clearing the stack closes nothing.
package com.taobao.update.activity;

public class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void clearActivityStack() {
    }
}
