// Stand-in for the update SDK's updater base (com.taobao.update.framework.UpdaterBase): the app lifecycle callbacks an
// updater gets, all empty by default, and an update that does nothing unless the updater does it.
package com.taobao.update.framework;

import com.alibaba.fastjson.JSONObject;

public abstract class UpdaterBase {
    public void init() {
    }

    public void onForeground() {
    }

    public void onBackground() {
    }

    public void onExit() {
    }

    public boolean doUpdate(JSONObject json, boolean force, String processName) {
        return false;
    }
}
