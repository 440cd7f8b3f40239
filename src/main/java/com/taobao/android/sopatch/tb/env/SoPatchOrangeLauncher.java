/*
 * Keeps the so-patch switches in step with the orange config group SoPatch. init reads the group
 * and registers a listener. On each update, the listener fetches the whole group again, feeds it
 * to Switcher and writes every entry into the private AdaLace shared preferences.
 * TBSoPatchLauncher reads NEED_SO_PATCH from those preferences at the next start.
 */
package com.taobao.android.sopatch.tb.env;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.android.sopatch.common.Global;
import com.taobao.android.sopatch.common.Switcher;
import com.taobao.android.sopatch.logger.Logger;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class SoPatchOrangeLauncher {
    public static final String tag = "SoPatchOrangeLauncher";

    // Applies updated orange configs to the switcher and persists them locally.
    public static class ConfigListener implements OConfigListener {

        public ConfigListener() {
        }

        @Override
        public void onConfigUpdate(String s, Map<String, String> map) {
            // The group name and map passed in are ignored, and the current contents of
            // configGroup are fetched instead. A null or empty result leaves both Switcher and the
            // stored preferences unchanged.
            Map<String, String> adaOpenConfigs = OrangeConfig.getInstance()
                    .getConfigs(configGroup);
            if (adaOpenConfigs != null && adaOpenConfigs.size() > 0) {
                saveConfigs(adaOpenConfigs);
            }
        }

        private void saveConfigs(Map<String, String> adaOpenConfig) {
            // A ClassCastException from Switcher.update is only logged, and the entries are still
            // persisted below.
            try {
                Switcher.update(adaOpenConfig);
                Logger.d("orange", adaOpenConfig);
            } catch (ClassCastException exception) {
                Logger.throwException(exception);
            }
            SharedPreferences sharedPreferences = Global.instance().context().getSharedPreferences("AdaLace",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (Map.Entry<String, String> entry : adaOpenConfig.entrySet()) {
                try {
                    editor.putString(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    Logger.throwException(e);
                }
            }
            // apply commits in the background. Keys missing from this config are not cleared, so
            // values from earlier saves stay in the file.
            editor.apply();
        }
    }

    public static final String configGroup = "SoPatch";

    public void init() {
        // The returned map is discarded here.
        OrangeConfig.getInstance().getConfigs(configGroup);
        OrangeConfig.getInstance().registerListener(
                new String[]{
                        configGroup
                }, new SoPatchOrangeLauncher.ConfigListener(), true);
    }
}
