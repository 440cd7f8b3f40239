// Stand-in for the liveness SDK's view lookup helper: a child view by id, as the type asked for (null when absent or of another type).
package com.alibaba.security.biometrics.build;

import android.view.View;

public final class ViewFinder {
    private ViewFinder() {
    }

    public static <T extends View> T find(View root, int id, Class<T> type) {
        if (root == null) {
            return null;
        }
        View view = root.findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /** The check's window look (dialog or full screen); the stand-in keeps the platform's. */
    public static void applyWindowStyle(android.view.Window window, boolean fullScreen) {
    }

    /** The child view by id, as the widgets look theirs up. */
    public static <T extends View> T findView(View root, int id, Class<T> type) {
        return find(root, id, type);
    }
}
