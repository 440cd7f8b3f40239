// Stand-in for the face-liveness SDK's theme provider: the default theme's name; no look is set here, so the config is
// the default one with no colours, and nothing is cached to release.
package com.alibaba.security.biometrics.build;

public final class ConfigProvider {
    public static final String DEFAULT_THEME = "default";

    public static void release() {
    }

    private static final ConfigProvider INSTANCE = new ConfigProvider();

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    private final com.alibaba.security.biometrics.theme.ALBiometricsConfig config =
            new com.alibaba.security.biometrics.theme.ALBiometricsConfig();

    public com.alibaba.security.biometrics.theme.ALBiometricsConfig getConfig() {
        return config;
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

    /** Shows the look's image of that name as the button's background (none set when this build has none). */
    public void applyBackground(android.widget.Button button, boolean unused, String name) {
        if (button == null || name == null) {
            return;
        }
        android.content.Context context = button.getContext();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id != 0) {
            button.setBackgroundResource(id);
        }
    }

    /** Sets the look's text colour (a colour text); none or an unreadable one keeps the view's own. */
    public void applyTextColor(android.widget.TextView view, String color) {
        if (view == null || android.text.TextUtils.isEmpty(color)) {
            return;
        }
        try {
            view.setTextColor(ColorParser.parseColor(color));
        } catch (IllegalArgumentException e) {
            // not a colour: the view keeps its own
        }
    }

    public static final String KEY_MAIN_PROMPT = "mainPrompt";
    public static final String KEY_IMMEDIATE_GUIDANCE = "immediateGuidance";

    /** The look's text style for that kind of text; the default look sets none. */
    public void applyTextStyle(android.widget.TextView view, String key) {
    }
}
