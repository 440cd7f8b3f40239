// Stand-in for the face-liveness SDK's theme provider: the default theme's name; nothing is cached to release.
package com.alibaba.security.biometrics.build;

public final class ConfigProvider {
    public static final String DEFAULT_THEME = "default";

    public static void release() {
    }
}
