// Stand-in for the update SDK's test parameters (com.taobao.update.test.api.UpdateParams): the base build id (none
// here) and the online module-update switch, kept in the default preferences as the framework's own parameters keep it.
package com.taobao.update.test.api;

import android.preference.PreferenceManager;
import android.taobao.atlas.runtime.RuntimeVariables;

public class UpdateParams {
    public String buildId;
    public boolean onLineUpdateEnabled = true;

    public void setOnlineUpdateState(boolean state) {
        onLineUpdateEnabled = state;
        PreferenceManager.getDefaultSharedPreferences(RuntimeVariables.androidApplication).edit()
                .putString("auto_bundle_update", Boolean.toString(state)).commit();
    }
}
