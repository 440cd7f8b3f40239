/*
 * Lazily opens one private SharedPreferences file, "deviceevaluator", and one shared editor, both
 * held in static fields for the whole process. Global.context must be set before the first call,
 * because opening the file dereferences it.
 */
package com.ali.alihadeviceevaluator.util;

import android.content.Context;
import android.content.SharedPreferences;

public class KVStorageUtils {
    public static SharedPreferences.Editor editor;
    public static SharedPreferences preferences;

    public static void initEditor() {
        if(editor == null) {
            // The editor is created from preferences, so the preferences must be initialised
            // first.
            initPreferences();
            editor = preferences.edit();
        }
    }

    public static void initPreferences() {
        if(preferences == null) {
            preferences = Global.context.getSharedPreferences("deviceevaluator",
                    Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferences.Editor getEditor() {
        initEditor();
        return editor;
    }

    public static SharedPreferences getSP() {
         initPreferences();
         return preferences;
    }

}
