// Stand-in for the mini-app kernel's initializer: takes the log printer the container hands it (RVLogger's proxy) and
// the application; no engine is set up here.
package com.alibaba.ariver.integration;

import android.app.Application;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public final class RVInitializer {
    private static RVLogger.Proxy printer;

    private RVInitializer() {
    }

    public static void setPrinter(RVLogger.Proxy p) {
        printer = p;
    }

    public static void init(Application application) {
    }

    private static com.alibaba.ariver.integration.RVManifest projectManifest;

    /** The host's own manifest the kernel was set up with (null until one is given). */
    public static com.alibaba.ariver.integration.RVManifest getProjectManifest() {
        return projectManifest;
    }

    public static void setProjectManifest(com.alibaba.ariver.integration.RVManifest manifest) {
        projectManifest = manifest;
    }
}
