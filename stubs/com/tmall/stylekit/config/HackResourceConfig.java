// Stand-in for the style kit's skin settings (com.tmall.stylekit): the chosen skin's path, kept in private preferences.
package com.tmall.stylekit.config;

import android.content.Context;
import android.text.TextUtils;

/**
 * The skin path is kept in private preferences; with no context or no saved path, the default skin
 * name comes back.
 */
public class HackResourceConfig {
    private static final String PREFS = "stylekit_skin";
    private static final String KEY = "skin_path";
    private static final String DEFAULT_SKIN = "skin_default";

    public static String getCustomSkinPath(Context context) {
        if (context == null) {
            return DEFAULT_SKIN;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, DEFAULT_SKIN);
    }

    public static void saveSkinPath(Context context, String path) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, path).apply();
    }

    public static boolean isDefaultSkin(Context context) {
        String path = getCustomSkinPath(context);
        return TextUtils.isEmpty(path) || DEFAULT_SKIN.equals(path);
    }
}
