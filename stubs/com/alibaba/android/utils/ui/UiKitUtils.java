// Stand-in for the in-house utils library's UiKitUtils (screen sizes, dp/sp conversion, safe dialog show/dismiss).
package com.alibaba.android.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class UiKitUtils {
    private UiKitUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getRealWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getRealHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Shows the dialog unless its activity is finishing or gone. */
    public static void showDialogSafe(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity activity = activityOf(dialog.getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException ignored) {
            // the window is gone
        }
    }

    /** Dismisses the dialog if it shows; a dialog whose window is gone is left alone. */
    public static void dismissDialogSafe(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException ignored) {
            // the window is gone
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
