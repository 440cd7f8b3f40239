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

    /** Shows the look's image of that name (this build's drawable of the name, if any) in the view. */
    public void setImage(android.widget.ImageView view, boolean background, String name) {
        if (view == null || name == null) {
            return;
        }
        android.content.Context context = view.getContext();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            return;
        }
        if (background) {
            view.setBackgroundResource(id);
        } else {
            view.setImageResource(id);
        }
    }
}
