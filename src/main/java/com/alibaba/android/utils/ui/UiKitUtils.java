package com.alibaba.android.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/** Unit conversions, screen sizes and dialogs shown or dismissed only while their activity lives. */
public class UiKitUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaled + 0.5f);
    }

    /** The width of the area the app draws in. */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The height of the area the app draws in. */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The whole screen's width, system bars included. */
    public static int getRealWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    /** The whole screen's height, system bars included. */
    public static int getRealHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        if (display == null) {
            metrics.setTo(context.getResources().getDisplayMetrics());
        } else {
            display.getRealMetrics(metrics);
        }
        return metrics;
    }

    /** Shows the dialog unless it is null, already showing, or its activity is finishing. */
    public static void showDialogSafe(Dialog dialog) {
        if (dialog == null || dialog.isShowing() || !isAlive(dialog.getContext())) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            com.alibaba.android.utils.app.Logger.error("UiKitUtils", "showDialogSafe: " + e.getMessage());
        }
    }

    /** Dismisses the dialog if it shows and its window can still be removed. */
    public static void dismissDialogSafe(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            com.alibaba.android.utils.app.Logger.error("UiKitUtils", "dismissDialogSafe: " + e.getMessage());
        }
    }

    private static boolean isAlive(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
