// Stand-in for the mini-app kernel's environment service contract: the host app's context, resources, names and top activity.
package com.alibaba.ariver.kernel.common.service;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.lang.ref.WeakReference;

public interface RVEnvironmentService extends Proxiable {
    Application getApplicationContext();

    Resources getResources(String tag);

    WeakReference<Activity> getTopActivity();

    String getAppName();

    String getProductVersion();

    String getAppLanguage();

    int getLpid();

    boolean isBackgroundRunning();

    String converPlatform(String platform);

    String defaultPlatform();

    void openUrl(String url);

    /** The host's app group; none is set here unless an implementation names one. */
    default String getAppGroup() {
        return null;
    }
}
