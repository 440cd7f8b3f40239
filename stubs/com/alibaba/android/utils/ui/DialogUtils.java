// Stand-in for the maker's UI utility library: shows and dismisses dialogs only while their window can take it.
package com.alibaba.android.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

public class DialogUtils {

    private static Activity activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static boolean windowAlive(Dialog dialog) {
        Activity activity = activityOf(dialog);
        return activity == null || !(activity.isFinishing() || activity.isDestroyed());
    }

    public static void showDialogSafe(Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && windowAlive(dialog)) {
            dialog.show();
        }
    }

    public static void dismissDialogSafe(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && windowAlive(dialog)) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window was already detached
            }
        }
    }
}
