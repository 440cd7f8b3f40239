// Stand-in for the modular runtime's activity tracker (android.taobao.atlas.runtime.ActivityTaskMgr): it tracks no
// activities here, so there is no top activity and clearing the stack closes nothing.
package android.taobao.atlas.runtime;

import android.app.Activity;

public class ActivityTaskMgr {
    private static final ActivityTaskMgr INSTANCE = new ActivityTaskMgr();

    public static ActivityTaskMgr getInstance() {
        return INSTANCE;
    }

    public Activity peekTopActivity() {
        return null;
    }

    public void clearActivityStack() {
    }
}
