// Stand-in for the face-liveness SDK's theme provider: the default theme's name; no look is set here, so the config is
// null and nothing is cached to release.
package com.alibaba.security.biometrics.build;

public final class ConfigProvider {
    public static final String DEFAULT_THEME = "default";

    public static void release() {
    }

    private static final ConfigProvider INSTANCE = new ConfigProvider();

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    public com.alibaba.security.biometrics.theme.ALBiometricsConfig getConfig() {
        return null;
    }
}
