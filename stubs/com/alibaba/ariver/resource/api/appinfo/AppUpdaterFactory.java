// Stand-in for the mini-app resource layer's app-updater factory: the rules a host registers are asked in
// turn for an app's updater; none registered gives none.
package com.alibaba.ariver.resource.api.appinfo;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppUpdaterFactory {
    private static final List<Rule> RULES = new CopyOnWriteArrayList<>();

    private AppUpdaterFactory() {
    }

    public interface Rule {
        IAppUpdater findUpdater(String appId, Bundle params);
    }

    public static void registerRule(Rule rule) {
        RULES.add(rule);
    }

    public static IAppUpdater createUpdater(String appId, Bundle params) {
        for (Rule rule : RULES) {
            IAppUpdater updater = rule.findUpdater(appId, params);
            if (updater != null) {
                return updater;
            }
        }
        return null;
    }
}
