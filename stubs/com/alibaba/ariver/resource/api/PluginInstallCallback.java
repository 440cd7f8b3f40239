// Stand-in for the mini-app resource layer's plugin install callback: each plugin with its install path, or why it failed.
package com.alibaba.ariver.resource.api;

import android.util.Pair;

import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

public interface PluginInstallCallback {
    void onSuccess(List<Pair<PluginModel, String>> installed);

    void onFailed(int errorCode, String errorMsg);

    /** One plugin failed to install. */
    default void onSingleFailed(PluginModel plugin, int errorCode, String errorMsg) {
    }
}
